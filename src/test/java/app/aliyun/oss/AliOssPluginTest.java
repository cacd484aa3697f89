/*
 * Drives the OSS plug-in through the base method channel against a local OssServer stub, checking
 * the replies for init, upload, copy, download and clean-up. Each test starts uninitialized
 * because setUp starts a fresh stub and clears OssManager's config. Most tests then call init,
 * which stores ossParam under basicInfo in CipherManager before the app initializer and the Init
 * call read it. Replies come back as JSON text holding success plus either data or an error
 * message. stored reads the object the stub actually received.
 */
package app.aliyun.oss;

import static org.junit.Assert.*;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.stub.oss.OssServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import oral.storage.crypto.CipherManager;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class AliOssPluginTest {
    private static final String CH = "flutter_xyBaseMC_plugin";
    private OssServer server;
    private String ossParam;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port. The stub refuses writes to the named bucket, which
        // uploadToRefusedBucketFails relies on.
        server = new OssServer(0, "refused-bkt").start();
        // The endpoint and refresh URL point at the stub, and mainBucketDirs maps headPhoto to
        // head/.
        ossParam = "{\"mainBucketName\":\"main-bkt\",\"answerInfoBucketName\":\"info-bkt\",\"endpoint\":\"" + server.getEndpoint()
                + "\",\"ossRefreshUrl\":\"" + server.getRefreshUrl() + "\",\"mainBucketDirs\":{\"headPhoto\":\"head/\"}}";
        OssManager.getInstance().clearConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject call(String method, String args) throws Exception {
        // The reply value is JSON text. call is used wherever the test needs the answer before it
        // goes on.
        return new JSONObject((String) Dart.call(CH, method, args).value);
    }

    private void init() throws Exception {
        // basicInfo must be in the store before the initializer runs, since Init takes its OSS
        // settings from it.
        CipherManager.getInstance().put("basicInfo", "{\"ossParam\":" + ossParam + "}");
        app.init.AppInitializer.Companion.getInstance().init(RuntimeEnvironment.getApplication());
        JSONObject r = call("Init", null);
        assertTrue(r.toString(), r.getBoolean("success"));
    }

    private static String bucket(String name, String path) {
        return "{\"bucketName\":\"" + name + "\",\"path\":\"" + path + "\",\"ossDomain\":\"http://cdn.test\"}";
    }

    private JSONObject uploadData(String bucket, String name, String data) throws Exception {
        return call("uploadData", "{\"bucket\":" + bucket + ",\"fileName\":\"" + name + "\",\"data\":\"" + data + "\"}");
    }

    private String stored(String bucket, String key) {
        byte[] b = server.getObject(bucket, key);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void initWithProviderFromBasicInfoThenAnswersAtOnce() throws Exception {
        init();
        assertTrue(OssManager.getInstance().isInited());
        // send does not wait for the reply, so a non-null status right afterwards shows that an
        // initialized plug-in answers Init synchronously.
        DartExecutor.Reply again = Dart.side().send(CH, "Init", null);
        assertNotNull("answered without waiting", again.status);
        JSONObject data = new JSONObject((String) again.value).getJSONObject("data");
        assertEquals(server.getEndpoint(), data.getString("endPoint"));
        assertEquals("main-bkt", data.getJSONObject("bucketConfigs").getJSONObject("mainBucketName").getString("bucketName"));
    }

    @Test
    public void initWithoutProviderFails() throws Exception {
        // Clearing the private provider by reflection leaves Init with no source of settings.
        java.lang.reflect.Field f = OssManager.class.getDeclaredField("provider");
        f.setAccessible(true);
        f.set(OssManager.getInstance(), null);
        JSONObject r = call("Init", null);
        assertFalse(r.getBoolean("success"));
        assertEquals("获取配置信息失败", r.getJSONObject("error").getString("message"));
    }

    @Test
    public void isInitedBeforeAndAfterOssParamFromUpdateBasicInfoData() throws Exception {
        assertFalse(call("isInited", null).getBoolean("success"));
        // data travels as a quoted JSON string inside the args object.
        String data = JSONObject.quote("{\"ossParam\":" + ossParam + ",\"basicConfig\":{\"epInfo\":{}}}");
        Dart.side().send("galvafenStudent.Method", "updateBasicInfoData", "{\"data\":" + data + "}");
        // The update is handled asynchronously, so the test polls until OssManager reports that it
        // is initialized.
        Dart.waitFor(() -> OssManager.getInstance().isInited());
        assertTrue(call("isInited", null).getBoolean("success"));
        // the client works; a bucket without a name is the main bucket of ossParam
        assertTrue(uploadData(bucket("", "x/"), "a.txt", "hi").getBoolean("success"));
        assertEquals("hi", stored("main-bkt", "x/a.txt"));
    }

    @Test
    public void uploadFileKeyFromNameOrFromPath() throws Exception {
        init();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        Files.write(file.toPath(), "img".getBytes(StandardCharsets.UTF_8));
        String path = JSONObject.quote(file.getAbsolutePath());
        // With fileName given, the key is the bucket path plus that name.
        JSONObject r = call("uploadFile", "{\"bucket\":" + bucket("main-bkt", "head/") + ",\"filePath\":" + path + ",\"fileName\":\"u1.jpg\"}");
        assertEquals("http://cdn.test/head/u1.jpg", r.getString("data"));
        assertEquals("img", stored("main-bkt", "head/u1.jpg"));
        // Without fileName, the key falls back to the file's own name, a.jpg.
        r = call("uploadFile", "{\"bucket\":" + bucket("main-bkt", "img/") + ",\"filePath\":" + path + "}");
        assertEquals("http://cdn.test/img/a.jpg", r.getString("data"));
        assertEquals("img", stored("main-bkt", "img/a.jpg"));
    }

    @Test
    public void uploadDataJoinsBucketPathAndAnswersEachCaller() throws Exception {
        init();
        // The first upload is sent without waiting and the second is awaited, so both are in
        // flight together and each must still get its own URL.
        DartExecutor.Reply first = Dart.side().send(CH, "uploadData", "{\"bucket\":" + bucket("info-bkt", "ans/") + ",\"fileName\":\"1.json\",\"data\":\"{}\"}");
        JSONObject r = uploadData(bucket("info-bkt", "ans/"), "2.json", "[]");
        assertEquals("http://cdn.test/ans/2.json", r.getString("data"));
        Dart.waitFor(() -> first.status != null);
        assertEquals("http://cdn.test/ans/1.json", new JSONObject((String) first.value).getString("data"));
        assertEquals("{}", stored("info-bkt", "ans/1.json"));
    }

    @Test
    public void copyObjectJoinsEachBucketPath() throws Exception {
        init();
        uploadData(bucket("main-bkt", "src/"), "a.txt", "abc");
        // The source key is src/a.txt and the target key is dst/b.txt in another bucket. The reply
        // URL uses the target path.
        JSONObject r = call("copyObject", "{\"sourceBucket\":" + bucket("main-bkt", "src/") + ",\"targetBucket\":"
                + bucket("info-bkt", "dst/") + ",\"sourceObject\":\"a.txt\",\"targetObject\":\"b.txt\"}");
        assertEquals("http://cdn.test/dst/b.txt", r.getString("data"));
        assertEquals("abc", stored("info-bkt", "dst/b.txt"));
    }

    @Test
    public void loadDataTextByBucketPathAndByUrl() throws Exception {
        init();
        uploadData(bucket("main-bkt", "cfg/"), "t.txt", "text1");
        // With a bucket given, the text is read from cfg/t.txt in the stub.
        JSONObject r = call("loadDataText", "{\"objectKey\":\"t.txt\",\"bucket\":" + bucket("main-bkt", "cfg/") + "}");
        assertEquals("text1", r.getString("data"));
        try (MockWebServer web = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody("text2"));
            web.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            // A bucket holding only url is fetched as is: the request path is /c.txt, with
            // objectKey not appended.
            r = call("loadDataText", "{\"objectKey\":\"t.txt\",\"bucket\":{\"url\":\"" + web.url("/c.txt") + "\"}}");
            assertEquals("text2", r.getString("data"));
            assertEquals("/c.txt", web.takeRequest().getPath());
        }
    }

    @Test
    public void cleanAuthConfigurationDropsTheClient() throws Exception {
        init();
        // After clean-up, isInited is false and uploads fail with the fixed not-initialized
        // message instead of reaching the stub.
        assertTrue(call("cleanAuthConfiguration", null).getBoolean("success"));
        assertFalse(call("isInited", null).getBoolean("success"));
        JSONObject r = uploadData(bucket("main-bkt", ""), "a.txt", "x");
        assertEquals("文件管理器初始化失败", r.getJSONObject("error").getString("message"));
    }

    @Test
    public void uploadToRefusedBucketFails() throws Exception {
        init();
        // The stub refuses this bucket, so the upload answers failure with the fixed upload
        // message and no object is stored.
        JSONObject r = uploadData(bucket("refused-bkt", ""), "a.txt", "x");
        assertFalse(r.getBoolean("success"));
        assertEquals("上传失败", r.getJSONObject("error").getString("message"));
        assertNull(stored("refused-bkt", "a.txt"));
    }
}
