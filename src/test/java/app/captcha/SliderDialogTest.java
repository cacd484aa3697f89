/*
 * Runs the captcha flow end to end. A captcha call on the app channel opens SliderDialog over a
 * real FlutterAppActivity, and the test feeds slide data into the WebView's JavaScript bridge. It
 * then checks the Dart reply and that the dialog is gone. captcha performs these shared steps and
 * returns the parsed reply for each outcome.
 */
package app.captcha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.galvafen.primary.teacher.FlutterAppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.config.AppConfig;
import io.flutter.embedding.engine.dart.DartExecutor;
import oral.evaluation.util.DeviceInfo;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class SliderDialogTest {

    private static JSONObject captcha(String slideData) throws Exception {
        Dart.side();
        FlutterAppActivity activity = Robolectric.buildActivity(FlutterAppActivity.class).setup().get();
        DartExecutor.Reply reply = Dart.side().send("galvafenStudent.Method", "captcha", null);
        // Lets the fragment transaction run so the dialog is attached and showing.
        ShadowLooper.idleMainLooper();
        SliderDialog dialog = (SliderDialog) activity.getSupportFragmentManager().findFragmentByTag(FlutterAppActivity.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        // The loaded URL is the configured captcha URL with release, apps=7, device, machine and
        // udid as query parameters.
        assertEquals(AppConfig.getInstance().getConfig().getCaptchaUrl() + "?release=" + DeviceInfo.getRelease() + "&apps=7&device=android&machine="
                + DeviceInfo.getMachine() + "&udid=" + DeviceInfo.getUdid(), shadowOf(dialog.webView).getLastLoadedUrl());
        // Called off the main thread, the way a WebView calls its JavaScript interfaces, and join
        // makes the call finish before the test goes on.
        Thread bridge = new Thread(() -> ((SliderDialog.SlideJsBridge) shadowOf(dialog.webView).getJavascriptInterface("sliderInterface")).getSlideData(slideData));
        bridge.start();
        bridge.join();
        Dart.waitFor(() -> reply.status != null);
        // Queued main-thread work must run before the dialog reports itself removed.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
        return new JSONObject((String) reply.value);
    }

    @Test
    public void successAnswersTheBean() throws Exception {
        JSONObject reply = captcha("{\"state\":\"success\",\"sessionId\":\"s1\",\"sig\":\"g\",\"token\":\"t\",\"scene\":\"login\"}");
        assertTrue(reply.getBoolean("success"));
        JSONObject bean = reply.getJSONObject("data");
        assertEquals("s1", bean.getString("sessionId"));
        assertEquals("t", bean.getString("token"));
    }

    @Test
    public void errorStateAnswersFailureWithCodeAndToast() throws Exception {
        JSONObject reply = captcha("{\"state\":\"error\",\"errorCode\":\"E42\"}");
        assertFalse(reply.getBoolean("success"));
        assertEquals("E42", reply.getJSONObject("error").getString("message"));
        // A failed state answers code 0 with the errorCode as the message, and the toast text
        // includes the same code.
        assertEquals(0, reply.getJSONObject("error").getInt("code"));
        assertEquals("验证失败 ：E42", Device.toastText());
    }
}
