/*
 * Drives word.audioPath on the app channel against a MockWebServer that returns the same bytes for
 * every path. The tests check the cache path, md5 checking, duplicate concurrent requests and the
 * offline reply. The cached file lives at wordAudioDir plus the md5 of the url plus .mp3, and a
 * later request finds it there without any network call.
 */
package app.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

import app.util.Md5Util;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.*;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class WordAudioDownloaderTest {
    private static final String AUDIO = "ID3-word-audio-bytes";
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.serveDownloadsInProcess();
        // Every request gets AUDIO, so only the md5 sent by the test decides whether a download
        // passes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(AUDIO);
            }
        });
        server.start(0);
        FilePaths.createDirs();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static DartExecutor.Reply send(String url, String md5) {
        return Dart.side().send("galvafenStudent.Method", "word.audioPath",
                "{\"item\":{\"path\":\"" + url + "\",\"wordName\":\"apple\",\"md5Value\":\"" + md5 + "\",\"wordId\":\"7\"}}");
    }

    private static JSONObject answer(DartExecutor.Reply reply) throws Exception {
        Device.waitWithClock(() -> reply.status != null);
        return new JSONObject((String) reply.value);
    }

    @Test
    public void fetchesOnceThenAnswersFromCache() throws Exception {
        // nanoTime makes the URL, and so the cache file, new on every run.
        String name = "/apple" + System.nanoTime() + ".mp3", url = server.url(name).toString();
        String path = FilePaths.wordAudioDir + Md5Util.md5(url) + ".mp3";
        DartExecutor.Reply first = send(url, Md5Util.md5(AUDIO));
        // A second request for the same url is sent while the first is downloading. It is still
        // unanswered when the first reply arrives.
        DartExecutor.Reply inFlight = send(url, Md5Util.md5(AUDIO));
        assertEquals(path, answer(first).getString("data"));
        assertNull(inFlight.status);
        assertEquals(AUDIO, new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        // The download adds a time query to the URL.
        assertTrue(server.takeRequest().getPath().startsWith(name + "?time="));
        int requests = server.getRequestCount();
        // An empty md5 and an existing file are answered from the cache, with the request count
        // unchanged.
        assertEquals(path, answer(send(url, "")).getString("data"));
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void wrongMd5IsDeletedAndRefusedThenNoNetworkAnswersTheNotice() throws Exception {
        String url = server.url("/pear" + System.nanoTime()).toString();
        // A mismatched md5 makes the download fail: the file is deleted, a toast shows, and the
        // reply carries the same text.
        JSONObject reply = answer(send(url, Md5Util.md5("other")));
        assertFalse(reply.getBoolean("success"));
        int requests = server.getRequestCount();
        assertTrue(requests > 0);
        assertFalse(new File(FilePaths.wordAudioDir + Md5Util.md5(url) + ".mp3").exists());
        assertEquals("音频下载失败！请关闭wifi并切换至移动网络后重新开始作答", Device.toastText());
        assertEquals(Device.toastText(), reply.getJSONObject("error").getString("message"));

        // With no active network, the missing file is reported with a different message and no
        // request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        reply = answer(send(url, ""));
        assertFalse(reply.getBoolean("success"));
        assertEquals("本地音频缺失,请连接网络播放", reply.getJSONObject("error").getString("message"));
        assertEquals(requests, server.getRequestCount());
    }
}
