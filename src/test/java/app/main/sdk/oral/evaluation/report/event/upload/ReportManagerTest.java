/*
 * Tests reporting over the channel: Dart reports are stored as JSON log entries by type, with
 * device, app and page-history fields added, and read back with LogUtil.queryLogs under this
 * test's unique module key. Other tests cover uploading to a log store only when a stream is
 * enabled, the limit on page history, and tracking of the current activity. Because OralSdk and
 * ConfigManager are singletons, setUp and tearDown switch all three upload streams off, and setUp
 * also resets the page limit, so that one test does not affect the next.
 */
package app.main.sdk.oral.evaluation.report.event.upload;

import static org.junit.Assert.*;

import android.os.Build;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.MainActivity;
import com.galvafen.primary.teacher.activity.LogActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.core.speech.oral.evaluation.log.sls.SlsLogParams;
import app.main.framework.activity.ActivityStackManager;
import oral.evaluation.OralSdk;
import oral.evaluation.util.config.ConfigManager;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private final OralSdk sdk = OralSdk.Companion.getInstance();
    private final String k = "m" + System.nanoTime();
    private MockWebServer server;

    @Before
    public void setUp() {
        ConfigManager.getInstance().setEventLogEnabled(false).setErrorLogEnabled(false).setEngineLogEnabled(false);
        sdk.setPageHistoryLimit(30);
    }

    @After
    public void tearDown() throws Exception {
        ConfigManager.getInstance().setEventLogEnabled(false).setErrorLogEnabled(false).setEngineLogEnabled(false);
        if (server != null) server.shutdown();
    }

    private static boolean ok(String method, String json) throws Exception {
        // Single quotes are turned into double quotes to build valid JSON, and the reply's success
        // flag is returned.
        String value = (String) Dart.call("galvafenStudent.Method", method, json.replace('\'', '"')).value;
        return new JSONObject(value).getBoolean("success");
    }

    private List<LogData> found(int type) {
        return LogUtil.queryLogs(k, type);
    }

    @Test
    public void dartReportsAreStoredWithDeviceAppAndPages() throws Exception {
        assertTrue(ok("addPagePath", "{'path':'home'}"));
        assertTrue(ok("reportEvent", "{'moduleKey':'" + k + "','eventKey':'tap','state':'1'}"));
        assertTrue(ok("reportError", "{'moduleKey':'" + k + "','errorCode':'E1','content':'bad','pagePath':'p'}"));
        // An error report without content is refused and stores nothing, which is why only two
        // error entries are expected.
        assertFalse(ok("reportError", "{'moduleKey':'" + k + "','errorCode':'E2','pagePath':'p'}"));
        assertTrue(ok("reportOralEvaluate", "{'moduleKey':'" + k + "','engineType':'ss','oralType':'word','state':'0'}"));
        // The crash message starts with the key so that the crash entry also matches the key
        // query.
        assertTrue(ok("reportCrashError", "{'message':'" + k + "boom','stack':'at x'}"));

        JSONObject event = new JSONObject(found(LogData.TYPE_EVENT).get(0).getContent());
        assertEquals("tap", event.getString("eventKey"));
        // The event records the page history as it stood when it was reported.
        assertEquals("home", event.getString("pageHistory"));
        assertEquals(Build.BRAND, event.getString("brand"));
        assertEquals("com.galvafen.primary.teacher", event.getString("package"));
        assertEquals("prod", event.getString("env"));
        List<LogData> errors = found(LogData.TYPE_ERROR);
        assertEquals(2, errors.size());
        assertEquals("E1", new JSONObject(errors.get(0).getContent()).getString("errorCode"));
        // The crash is stored as an error-type entry with module "crash" and the stack as its
        // content, placed after E1 in the order of reporting.
        JSONObject crash = new JSONObject(errors.get(1).getContent());
        assertEquals("crash", crash.getString("module"));
        assertEquals("at x", crash.getString("content"));
        assertEquals("word", new JSONObject(found(LogData.TYPE_ENGINE).get(0).getContent()).getString("oralType"));
    }

    @Test
    public void onlyAnEnabledStreamUploadsToItsStore() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        // Both streams point at the same server but at different store names. The error stream is
        // set up disabled and the event stream enabled.
        sdk.initErrorLog(new SlsLogParams("XYEn", "error", "id", "secret", "proj", url, "errors"), false);
        sdk.initEventLog(new SlsLogParams("XYEn", "event", "id", "secret", "proj", url, "events"), true);
        assertTrue(ok("reportError", "{'moduleKey':'" + k + "','errorCode':'E1','content':'bad','pagePath':'p'}"));
        assertTrue(ok("reportEvent", "{'moduleKey':'" + k + "','eventKey':'tap','state':'1'}"));

        // The only request expected is the event upload, and its path names the events store.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/logstores/events", request.getPath());
        assertEquals("proj", request.getHeader("x-log-project"));
        // The Authorization header starts with "LOG " followed by the access id given to
        // SlsLogParams.
        assertTrue(request.getHeader("Authorization").startsWith("LOG id:"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("event", body.getString("topic"));
        assertEquals(k, body.getJSONArray("logs").getJSONObject(0).getString("module"));
    }

    @Test
    public void pageHistoryKeepsTheLatestPagesInOrderAndAMissingPathFails() throws Exception {
        // With a limit of 2 and three pages added, only the last two remain, joined by '/'.
        sdk.setPageHistoryLimit(2);
        for (String page : new String[]{"home", "list", "detail"}) {
            assertTrue(ok("addPagePath", "{'path':'" + page + "'}"));
        }
        // Without a path the call fails and the history stays as it was.
        assertFalse(ok("addPagePath", "{}"));
        assertEquals("list/detail", sdk.getPageHistory());
    }

    @Test
    public void currentActivityFollowsTheScreensShown() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(main.get(), ActivityStackManager.getInstance().getCurrentActivity());
        ActivityController<LogActivity> log = Robolectric.buildActivity(LogActivity.class).setup();
        assertSame(log.get(), ActivityStackManager.getInstance().getCurrentActivity());
        // Destroying the top activity makes the main one current again. The history keeps both
        // class names in the order they were shown.
        log.pause().stop().destroy();
        assertSame(main.get(), ActivityStackManager.getInstance().getCurrentActivity());
        assertEquals("MainActivity/LogActivity", sdk.getPageHistory());
    }
}
