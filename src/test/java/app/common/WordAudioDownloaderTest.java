package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.util.Md5Util;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class WordAudioDownloaderTest {
    private static final String AUDIO = "ID3-word-audio-bytes";
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Class<?> cls = FileDownloadService.SeparateProcessService.class;
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().writeUtf8(AUDIO));
            }
        });
        server.start(0);
        FilePaths.createDirs();
        com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String args(String url, String md5) {
        return "{\"item\":{\"path\":\"" + url + "\",\"wordName\":\"apple\",\"md5Value\":\"" + md5 + "\",\"wordId\":\"7\"}}";
    }

    private static JSONObject answer(DartExecutor.Reply reply) throws Exception {
        Dart.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return reply.status != null;
        });
        return new JSONObject((String) reply.value);
    }

    @Test
    public void fetchesOnceThenAnswersFromCache() throws Exception {
        String url = server.url("/apple" + System.nanoTime() + ".mp3").toString();
        String path = FilePaths.wordAudioDir + Md5Util.md5(url) + ".mp3";
        DartExecutor.Reply first = Dart.side().send("galvafenStudent.Method", "word.audioPath", args(url, Md5Util.md5(AUDIO)));
        DartExecutor.Reply inFlight = Dart.side().send("galvafenStudent.Method", "word.audioPath", args(url, Md5Util.md5(AUDIO)));
        assertEquals(path, answer(first).getString("data"));
        assertNull(inFlight.status);
        assertEquals(AUDIO, new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        assertTrue(server.takeRequest().getPath().startsWith(new java.net.URL(url).getPath() + "?time="));
        int requests = server.getRequestCount();

        JSONObject cached = answer(Dart.side().send("galvafenStudent.Method", "word.audioPath", args(url, "")));
        assertEquals(path, cached.getString("data"));
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void wrongMd5DeletesFileAndAnswersFailure() throws Exception {
        String url = server.url("/pear" + System.nanoTime() + ".mp3").toString();
        JSONObject reply = answer(Dart.side().send("galvafenStudent.Method", "word.audioPath", args(url, Md5Util.md5("other"))));
        assertFalse(reply.getBoolean("success"));
        assertEquals("音频下载失败！请关闭wifi并切换至移动网络后重新开始作答", reply.getJSONObject("error").getString("message"));
        assertFalse(new File(FilePaths.wordAudioDir + Md5Util.md5(url) + ".mp3").exists());
        assertTrue(server.getRequestCount() > 0);
    }

    @Test
    public void noNetworkAnswersTheNotice() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String url = server.url("/plum" + System.nanoTime() + ".mp3").toString();
        JSONObject reply = answer(Dart.side().send("galvafenStudent.Method", "word.audioPath", args(url, "")));
        assertFalse(reply.getBoolean("success"));
        assertEquals("本地音频缺失,请连接网络播放", reply.getJSONObject("error").getString("message"));
        assertEquals(0, server.getRequestCount());
    }
}
