/*
 * Tests how ApiRequester hands the warrant call to a ResultHandler according to the outcome. State
 * "11" goes to onSuccess, "00" goes to handleOtherState with the note, and "22" only shows its
 * note as a toast when showToast is set. A network error goes to onError, and with no network only
 * onStart runs and nothing is sent. setUp starts a MockWebServer, stores a user and points
 * Retrofit at the server. request records each callback in calls and blocks until "complete",
 * which every path ends with.
 */
package app.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import app.api.CacheManager;
import app.config.ServerConfig;
import app.network.http.RetrofitManager;
import app.network.http.result.ResultHandler;
import com.galvafen.primary.teacher.model.InitSdkParamBean;
import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import oral.storage.crypto.CipherManager;
import testing.Dart;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private final MockWebServer web = new MockWebServer();
    /**
     * Callback names in the order they arrive. request waits until "complete" appears.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        CipherManager.getInstance().put(CacheManager.KEY_USER, "{\"id\":\"u1\",\"authToken\":\"t\"}");
        RetrofitManager.getInstance().updateConfig(ServerConfig.create("test").apiHost("127.0.0.1").apiBaseUrl(web.url("/").toString()).build(), true);
        CacheManager.getInstance().clear();
    }

    @After
    public void tearDown() throws Exception {
        web.shutdown();
    }

    /** Runs the warrant call through ApiRequester with a handler that records its callbacks. */
    private void request(boolean showToast) {
        ApiRequester.newBuilder(RuntimeEnvironment.getApplication()).setShowLoading(false).setShowToast(showToast)
                .setCallback(new ResultHandler<InitSdkParamBean>() {
                    public void onStart(int code) { calls.add("start"); }
                    public void onSuccess(int code, InitSdkParamBean b) { calls.add("success " + b.getData().getWarrantId()); }
                    public void handleOtherState(int code, String msg, InitSdkParamBean b) { calls.add("other " + msg); }
                    public void onError(int code, Observable o, Throwable t) { calls.add("error"); }
                    public void onComplete() { calls.add("complete"); }
                }).request(CacheManager.getInstance().getApi().getWarrantId("u1", 2));
        Dart.waitFor(() -> calls.contains("complete"));
    }

    @Test
    public void stateSortsTheAnswer() {
        web.enqueue(new MockResponse().setBody("{\"state\":\"11\",\"data\":{\"warrantId\":\"w\",\"expireAt\":1}}"));
        request(true);
        // No "start" entry is expected when the request goes out; it appears only in the
        // no-network case.
        assertEquals(List.of("success w", "complete"), calls);
        calls.clear();
        web.enqueue(new MockResponse().setBody("{\"state\":\"00\",\"note\":\"no user\"}"));
        request(true);
        assertEquals(List.of("other no user", "complete"), calls);
    }

    @Test
    public void withNoStoredUserTheCallStillGoesOut() throws Exception {
        CipherManager.getInstance().remove(CacheManager.KEY_USER);
        web.enqueue(new MockResponse().setBody("{\"state\":\"11\",\"data\":{\"warrantId\":\"w\",\"expireAt\":1}}"));
        request(true);
        assertEquals(List.of("success w", "complete"), calls);
        // Without a stored user the request still succeeds, and it is sent with no authToken
        // header.
        assertNull(web.takeRequest().getHeader("authToken"));
    }

    @Test
    public void state22ShowsItsNoteOnlyWhenAsked() {
        web.enqueue(new MockResponse().setBody("{\"state\":\"22\",\"note\":\"try later\"}"));
        request(true);
        // State 22 calls no handler except onComplete and shows its note as a toast.
        assertEquals(List.of("complete"), calls);
        assertEquals("try later", Device.toastText());
        assertEquals(1, ShadowToast.shownToastCount());
        calls.clear();
        web.enqueue(new MockResponse().setBody("{\"state\":\"22\",\"note\":\"again\"}"));
        request(false);
        // The count stays at 1 because with showToast false the second note is not shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void networkErrorReachesOnErrorAndOnComplete() throws Exception {
        // The server is shut down before the request, so the connection fails.
        web.shutdown();
        request(true);
        assertEquals(List.of("error", "complete"), calls);
    }

    @Test
    public void noNetworkGivesOnlyStartAndComplete() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        request(true);
        assertEquals(List.of("start", "complete"), calls);
        // The server received no request at all.
        assertEquals(0, web.getRequestCount());
    }
}
