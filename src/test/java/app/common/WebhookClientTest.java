/*
 * Checks that WebhookClient.postJson sends a map as a JSON POST and passes the raw reply body to
 * its callback.
 */
package app.common;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class WebhookClientTest {
    @Test
    public void postJsonSendsTheMapAndHandsOnTheReply() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A 400 status with a body: the callback still gets the body, so error replies reach
            // the caller.
            server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"code\":9499,\"msg\":\"bad\"}"));
            server.start(0);
            BlockingQueue<String> replies = new ArrayBlockingQueue<>(1);
            WebhookClient.postJson(server.url("/hook").toString(), Map.of("msg_type", "text", "content", Map.of("text", "日志")), replies::add);
            // The callback comes asynchronously, and the 10-second poll puts a limit on the wait.
            assertEquals("{\"code\":9499,\"msg\":\"bad\"}", replies.poll(10, TimeUnit.SECONDS));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            // startsWith allows a charset suffix on the content type.
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("text", body.getString("msg_type"));
            assertEquals("日志", body.getJSONObject("content").getString("text"));
        }
    }
}
