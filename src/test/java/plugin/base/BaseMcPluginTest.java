/*
 * Tests the general calls on the flutter_xyBaseMC_plugin channel: the Cache and allKey calls over
 * the app store, the platform and app info calls, log storage, toasts, the camera permission
 * request and unknown methods. value requires a reply status of "success" and returns the raw
 * value, and nativeData parses that value as a JSON string. Many calls report failure inside that
 * JSON rather than through the status, so the tests check its success field.
 */
package plugin.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.Gravity;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.FlutterAppActivity;
import com.lanvinia.flutter_xybasemc_plugin.authority.PermissionsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.init.AppInitializer;
import io.flutter.embedding.engine.dart.DartExecutor;
import oral.storage.StorageHolder;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class BaseMcPluginTest {
    /**
     * The channel name used by every call in this class.
     */
    private static final String CH = "flutter_xyBaseMC_plugin";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Dart.side();
        // "grade" is removed before each test so the Cache test starts without it; "school" is
        // never removed.
        StorageHolder.Companion.getInstance().remove("grade");
    }

    private static Object value(String method, String args) {
        // The reply's text becomes the assertion message, so a failing status shows the whole
        // reply.
        DartExecutor.Reply reply = Dart.call(CH, method, args);
        assertEquals(reply.toString(), "success", reply.status);
        return reply.value;
    }

    private static JSONObject nativeData(String method, String args) throws Exception {
        return new JSONObject((String) value(method, args));
    }

    @Test
    public void cacheSharesTheAppStoreAndAllKeyListsIt() throws Exception {
        // A put through the channel answers true and lands in StorageHolder, so Dart and native
        // code share the same entries.
        assertEquals(true, value("Cache", "{\"cache\":\"put\",\"key\":\"grade\",\"value\":\"3\"}"));
        assertEquals("3", StorageHolder.Companion.getInstance().get("grade"));
        StorageHolder.Companion.getInstance().put("school", "north");
        assertEquals("3", value("Cache", "{\"cache\":\"get\",\"key\":\"grade\"}"));
        // allKey returns a JSONObject holding every stored key, including "school", which was
        // written natively, not through the channel.
        JSONObject all = (JSONObject) value("allKey", null);
        assertEquals("3", all.getString("grade"));
        assertEquals("north", all.getString("school"));
        // remove answers null, and the key is then gone from both the native view and the
        // channel's get.
        assertNull(value("Cache", "{\"cache\":\"remove\",\"key\":\"grade\"}"));
        assertNull(StorageHolder.Companion.getInstance().get("grade"));
        assertNull(value("Cache", "{\"cache\":\"get\",\"key\":\"grade\"}"));
    }

    @Test
    public void platformVersionAndAppInfo() throws Exception {
        // The platform version call answers a fixed string.
        assertEquals("asdasdasdasd", value("getPlatformVersion", null));
        // The app info call is made after AppInitializer has run on the application.
        AppInitializer.Companion.getInstance().init(app);
        JSONObject data = nativeData("getAppInfoData", null).getJSONObject("data");
        assertEquals("android", data.getString("platform"));
        assertEquals("1.0.0", data.getString("appVersion"));
    }

    @Test
    public void sendLogLandsInLogStore() throws Exception {
        // SendLog answers success and stores exactly one log entry with the given text and tag,
        // found through LogUtil.queryLogs.
        assertTrue(nativeData("SendLog", "{\"logType\":\"E\",\"tag\":\"dart-page\",\"log\":\"tap failed 41\"}").getBoolean("success"));
        List<LogData> logs = LogUtil.queryLogs("tap failed 41", LogData.TYPE_LOG);
        assertEquals(1, logs.size());
        assertEquals("dart-page", logs.get(0).getTag());
    }

    @Test
    public void toastTopAndCenter() throws Exception {
        nativeData("toast", "{\"content\":\"saved\",\"gravity\":\"top\"}");
        // The gravity text "top" and "center" map to Gravity.TOP and Gravity.CENTER; the latest
        // toast shows the last content sent.
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        nativeData("toast", "{\"content\":\"done\",\"gravity\":\"center\"}");
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals("done", Device.toastText());
    }

    @Test
    public void authorityCameraGrantedAtOnceElseAsks() {
        // The permission screen is started from a live FlutterAppActivity, so the test builds one
        // first and destroys it at the end.
        ActivityController<FlutterAppActivity> flutter = Robolectric.buildActivity(FlutterAppActivity.class).setup();
        DartExecutor.Reply reply = Dart.side().send(CH, "authorityCamera", null);
        Intent intent = shadowOf(flutter.get()).getNextStartedActivity();
        // Without the camera permission, the call starts PermissionsActivity with the permission
        // in its "permission" extra rather than answering at once.
        assertEquals(Manifest.permission.CAMERA, intent.getStringExtra("permission"));
        Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get().onBackPressed();
        // Backing out of the permission screen answers the pending call with false.
        assertEquals(false, reply.value);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Once the camera permission is granted, the same call answers true at once, with no
        // screen.
        assertEquals(true, value("authorityCamera", null));
        flutter.destroy();
    }

    @Test
    public void unknownMethodFailsAfterListeners() throws Exception {
        // An unknown method still replies with status "success"; the failure and its error message
        // are in the JSON.
        JSONObject reply = nativeData("noSuchMethod", null);
        assertFalse(reply.getBoolean("success"));
        assertEquals("找不到对应调用方法", reply.getJSONObject("error").getString("message"));
    }
}
