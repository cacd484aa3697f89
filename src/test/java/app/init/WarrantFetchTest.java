/*
 * Checks how the provider registered by AppInitializer fetches a warrant: the request path, the
 * JSON body, the MD5 sign and the user headers, switching users, and failure. setUp stores user u1
 * and runs AppInitializer. Each test then points the Retrofit config at a MockWebServer with
 * pointAt, and fetch reads the provider from the engine's private static field and waits for its
 * deferred to complete.
 */
package app.init;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import app.api.CacheManager;
import app.config.ServerConfig;
import app.evaluate.init.ParamProvider;
import app.evaluate.init.SingSoundEvaluateEngine;
import app.network.http.RetrofitManager;
import app.util.Md5Util;
import com.galvafen.android.lib.base.model.InitSDKParam;
import kotlinx.coroutines.Deferred;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import oral.storage.crypto.CipherManager;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class WarrantFetchTest {
    /**
     * A canned success reply with state 11, a warrant id and an expiry in seconds.
     */
    private static final String WARRANT = "{\"state\":\"11\",\"data\":{\"warrantId\":\"w1\",\"expireAt\":4102444800}}";

    @Before
    public void setUp() {
        user("u1", "tok1");
        app.common.UserManager.getInstance().clearUser();
        AppInitializer.Companion.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static void user(String id, String token) {
        CipherManager.getInstance().put(CacheManager.KEY_USER, "{\"id\":\"" + id + "\",\"schoolId\":\"s1\",\"authToken\":\"" + token + "\"}");
    }

    private static void pointAt(String baseUrl) {
        RetrofitManager.getInstance().updateConfig(ServerConfig.create("test").apiHost("127.0.0.1").apiBaseUrl(baseUrl).build(), true);
        // Clears the cached API state after the base URL changes, so the next call goes to the
        // mock server.
        CacheManager.getInstance().clear();
    }

    /** The warrant as the engine gets it: the registered provider's getInitParams().await(). */
    static InitSDKParam fetch() throws Exception {
        java.lang.reflect.Field f = SingSoundEvaluateEngine.class.getDeclaredField("paramProvider");
        f.setAccessible(true);
        // The field is private and static, so it is made accessible and read with a null instance.
        Deferred<InitSDKParam> d = ((ParamProvider) f.get(null)).getInitParams();
        Dart.waitFor(d::isCompleted);
        return d.getCompleted();
    }

    @Test
    public void requestIsSignedJsonWithUserHeadersAndUserDataChangedSwitchesUser() throws Exception {
        try (MockWebServer web = new MockWebServer()) {
            web.enqueue(new MockResponse().setBody(WARRANT));
            // Two replies are queued, one for each fetch in this test.
            web.enqueue(new MockResponse().setBody(WARRANT));
            web.start(InetAddress.getByName("127.0.0.1"), 0);
            pointAt(web.url("/").toString());
            assertEquals("w1", fetch().getSingSoundAuthInfo().getWarrantId());
            RecordedRequest r = web.takeRequest();
            String body = r.getBody().readUtf8();
            assertEquals("/apiv2/common/singsound/getWarrantId", r.getPath());
            assertTrue(r.getHeader("Content-Type").startsWith("application/json"));
            assertEquals("u1", new JSONObject(body).getString("userId"));
            // The body carries userId but no hostType field.
            assertFalse(body.contains("hostType"));
            // The sign header must equal the MD5 of the exact body text, so any change to how the
            // body is serialised changes the sign.
            assertEquals(Md5Util.md5(body), r.getHeader("sign"));
            assertEquals("android", r.getHeader("device"));
            assertEquals("tok1", r.getHeader("authToken"));

            user("u2", "tok2");
            // Once the stored user is switched, userDataChanged on the channel makes the next
            // fetch use u2 and its token.
            Dart.side().send("galvafenStudent.Method", "userDataChanged", null);
            assertEquals("u2", fetch().getUserId());
            r = web.takeRequest();
            assertEquals("u2", new JSONObject(r.getBody().readUtf8()).getString("userId"));
            assertEquals("tok2", r.getHeader("authToken"));
            assertTrue(r.getHeader("referer").endsWith("userId=u2"));
        }
    }

    @Test
    public void fetchFailsOnNetworkErrorAndWithoutNetwork() throws Exception {
        MockWebServer web = new MockWebServer();
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        pointAt(web.url("/").toString());
        // The URL is taken first and the server is then shut down, so the request fails to
        // connect.
        web.shutdown();
        // The first pass fails with a network error. The second pass runs with no active network.
        // Both must throw the same message.
        for (int i = 0; i < 2; i++) {
            try {
                fetch();
                fail();
            } catch (Exception e) {
                assertEquals("引擎初始化失败，请重试", e.getMessage());
            }
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        }
    }
}
