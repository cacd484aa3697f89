/*
 * Exercises the native handler of the Flutter method channel: calls go in through the Dart helper,
 * and the tests check the JSON replies, the activities started and the state that was stored. call
 * parses a reply's value string as JSON. started takes the next activity intent that Robolectric
 * recorded, checks its target class and requires FLAG_ACTIVITY_NEW_TASK, since these activities
 * are started from the application rather than from an activity.
 */
package app.flutter.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.galvafen.primary.teacher.activity.LogActivity;
import com.galvafen.xyframework.web.WebViewActivity2;
import com.lanvinia.flutter_xybasemc_plugin.authority.PermissionsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.common.FilePaths;
import io.flutter.embedding.engine.dart.DartExecutor;
import oral.evaluation.OralSdk;
import oral.storage.StorageHolder;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private static final String CH = "galvafenStudent.Method";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Dart.side();
    }

    private static JSONObject call(String method, String args) throws Exception {
        // The handler replies with a JSON string as its value, never with a map.
        return new JSONObject((String) Dart.call(CH, method, args).value);
    }

    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void repliesPathsAndPublicData() throws Exception {
        FilePaths.createDirs();
        assertEquals(FilePaths.apkDir, call("apkPath", null).getString("data"));
        assertEquals(FilePaths.recordCacheDir, call("nativePath", "{\"page\":\"recordCachePath\"}").getString("data"));
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Pad7");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Manufacturer, model and Android id are set just above, so the device block under "b" can
        // be compared with exact values.
        JSONObject device = new JSONObject((String) Dart.call(CH, "loadPublicData", null).value).getJSONObject("b");
        assertEquals("7", device.getString("a"));
        assertEquals("android", device.getString("d"));
        assertEquals("Pad7", device.getString("f"));
        assertEquals("Acme Pad7", device.getString("b"));
        assertEquals("a1b2", device.getString("e"));
        assertEquals("1.0.0", device.getString("c"));
    }

    @Test
    public void opensWebViewLogAndDialer() throws Exception {
        // openWebView is sent without waiting for a reply, and only the URL extra of the started
        // intent is checked.
        Dart.side().send(CH, "openWebView", "{\"url\":\"http://127.0.0.1/a\"}");
        assertEquals("http://127.0.0.1/a", started(WebViewActivity2.class).getStringExtra("web.url"));
        assertTrue(call("nativePath", "{\"page\":\"log\"}").getBoolean("success"));
        started(LogActivity.class);
        assertTrue(call("callPhone", "{\"phoneNum\":\"10086\"}").getBoolean("success"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Without phoneNum the call replies with success false and an error message, and does not
        // open the dialer.
        JSONObject failed = call("callPhone", "{}");
        assertFalse(failed.getBoolean("success"));
        assertEquals("拨打电话失败", failed.getJSONObject("error").getString("message"));
    }

    @Test
    public void permissionsAsksOnPermissionsActivity() throws Exception {
        // The reply stays pending, with a null status, until a permission result reaches the
        // activity.
        DartExecutor.Reply reply = Dart.side().send(CH, "permissions", "\"camera\"");
        Intent intent = started(PermissionsActivity.class);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        screen.findViewById(com.lanvinia.flutter_xybasemc_plugin.R$id.textView3).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(reply.status);
        // Passing a granted result completes the pending reply with success and finishes the
        // screen.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new JSONObject((String) reply.value).getBoolean("success"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userDataChangedReloadsStoredUser() {
        // The stored user is read again on userDataChanged, and the SDK then exposes its id and
        // school id. The entry is removed afterwards so it does not reach later tests.
        StorageHolder.Companion.getInstance().put("UserData_Teacher_GalvaFen", "{\"id\":\"u7\",\"schoolId\":\"s9\"}");
        Dart.side().send(CH, "userDataChanged", null);
        assertEquals("u7", OralSdk.Companion.getInstance().getBuglyKey());
        assertEquals("s9", OralSdk.Companion.getInstance().getChannel());
        StorageHolder.Companion.getInstance().remove("UserData_Teacher_GalvaFen");
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertEquals("notImplemented", Dart.call(CH, "noSuchMethod", null).status);
    }
}
