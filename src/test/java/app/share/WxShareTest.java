/*
 * Drives the share methods that Dart sends over the galvafenStudent.Method channel and checks what
 * reaches WeChat and QQ. For WeChat, the test installs a package carrying the signature the SDK
 * checks for. It then reads each outgoing request from the started activity's extras: plain text,
 * a web page with title and description, and a file passed as a content URI of the app's provider.
 * QQ outcomes are read back from log entries tagged onComplete and onError. The last case shows
 * the toast when WeChat is absent.
 */
package app.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.galvafen.android.lib.base.model.LogData;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.*;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class WxShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void share(String method, String args) {
        // Delivers the call as if Dart had sent it, then runs the queued main-looper work so the
        // share has been carried out before the caller checks the result.
        Dart.side().send("galvafenStudent.Method", method, args);
        ShadowLooper.idleMainLooper();
    }

    private Bundle wxRequest() {
        // Takes the next started activity off the shadow's queue, so each call uses up one
        // request. Every WeChat share is expected to target the chat-session scene and to carry a
        // non-empty thumbnail.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(SendMessageToWX.Req.WXSceneSession, extras.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertTrue(extras.getByteArray("_wxobject_thumbdata").length > 0);
        return extras;
    }

    @Test
    public void sharesTextLinkAndFileToWx() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // WeChat's certificate as the SDK's signature check expects it, read from that check's class.
        String sdkClass = new String(IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to exactly one char, so the class bytes can be searched as
        // text without decoding errors. The first run of hex digits with this prefix is taken.
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(sdkClass);
        cert.find();
        wechat.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // The upper-case 'TEXT' here and the lower-case types below are both expected to be
        // accepted.
        share("wx.share", "{\"type\":\"TEXT\",\"data\":\"hello\"}");
        assertEquals("hello", wxRequest().getString("_wxtextobject_text"));

        share("wx.share", "{\"type\":\"url\",\"data\":\"https://h5.example/a\",\"title\":\"T\",\"description\":\"D\"}");
        Bundle link = wxRequest();
        assertEquals("https://h5.example/a", link.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("T", link.getString("_wxobject_title"));
        assertEquals("D", link.getString("_wxobject_description"));

        File file = new File(app.getFilesDir(), "report.pdf");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        share("wx.share", "{\"type\":\"file\",\"data\":\"" + file.getPath() + "\",\"title\":\"report\"}");
        Bundle sent = wxRequest();
        assertEquals("report", sent.getString("_wxobject_title"));
        // The request carries a content URI under the provider's files root, not the raw file
        // path.
        assertEquals("content://com.galvafen.primary.teacher.provider/files/report.pdf", sent.getString("_wxfileobject_filePath"));
    }

    @Test
    public void sharesToQqAsQqAnswers() throws Exception {
        Robolectric.setupActivity(Activity.class);
        // nanoTime makes the URL unique, so the last onComplete entry can be tied to this share
        // even when the log already holds others.
        String url = "https://h5.example/q" + System.nanoTime();
        share("qq.share", "{\"type\":\"url\",\"data\":\"" + url + "\",\"title\":\"T\",\"description\":\"D\"}");
        List<LogData> done = LogUtil.queryLogs("onComplete", LogData.TYPE_LOG);
        JSONObject answer = new JSONObject(done.get(done.size() - 1).getContent());
        assertEquals(url, answer.getString("targetUrl"));
        assertEquals(0, answer.getInt("ret"));
        // QQ needs a title and a target URL in a share of this type; the text share sends neither.
        int errors = LogUtil.queryLogs("onError", LogData.TYPE_LOG).size();
        // The error count is taken before the share so the check reads exactly the entry this
        // share adds, at index errors.
        share("qq.share", "{\"type\":\"text\",\"data\":\"hello\"}");
        List<LogData> failed = LogUtil.queryLogs("onError", LogData.TYPE_LOG);
        assertEquals(errors + 1, failed.size());
        assertEquals("errorCode: -6, errorMsg: title is required, errorDetail: null", failed.get(errors).getContent());
    }

    @Test
    public void wxNotInstalledShowsToast() {
        // No WeChat package is installed in this test, so no activity starts and the not-installed
        // toast is shown instead.
        share("wx.share", "{\"type\":\"text\",\"data\":\"hello\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("您还没有安装微信", Device.toastText());
    }
}
