/*
 * Exercises RequestLogger.convertFormToJson, which rewrites a form-encoded POST into a request
 * with a JSON body and appends each field to a log, and trimTrailingComma, which finishes that
 * log. The first case points RetrofitManager at an API host of 127.0.0.1. A hostType of 2 is then
 * expected to move the request to that host while keeping its port, path, query and method. The
 * second case shows that hostType 1 leaves the host alone and keeps the field in the body.
 */
package app.network.http;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import app.config.ServerConfig;
import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class RequestLoggerTest {

    /**
     * Writes the whole request body into an okio buffer and parses it as one JSON object, so the
     * request must have a body that holds valid JSON.
     */
    private static JSONObject body(Request r) throws Exception {
        Buffer b = new Buffer();
        r.body().writeTo(b);
        return new JSONObject(b.readUtf8());
    }

    @Test
    public void formBecomesJsonWithTypedKeysAndHostType2SwitchesHost() throws Exception {
        RetrofitManager.getInstance().updateConfig(ServerConfig.create("test").apiHost("127.0.0.1").apiBaseUrl("http://127.0.0.1:1/").build(), true);
        // A '?list' or '?obj' suffix on a key is expected to be stripped, with the value parsed as
        // a JSON array or object. The value 'a+b c' must come through as it stands, not read as
        // URL-encoded.
        FormBody form = new FormBody.Builder().add("ids?list", "[1,2]").add("user?obj", "{\"a\":1}")
                .add("hostType", "2").add("name", "a+b c").build();
        StringBuffer log = new StringBuffer();
        Request r = RequestLogger.convertFormToJson(new Request.Builder().url("http://localhost:9/p?q=1").post(form).build(), new TreeMap<>(), log);
        assertEquals("http://127.0.0.1:9/p?q=1", r.url().toString());
        assertEquals("POST", r.method());
        JSONObject json = body(r);
        assertEquals(2, json.getJSONArray("ids").getInt(1));
        assertEquals(1, json.getJSONObject("user").getInt("a"));
        assertEquals("a+b c", json.getString("name"));
        assertFalse(json.has("hostType"));
        // The log keeps the stripped keys and still lists hostType, even though hostType is left
        // out of the body. On an empty buffer trimTrailingComma gives an empty string.
        assertEquals("ids=[1,2],user={\"a\":1},hostType=2,name=a+b c", RequestLogger.trimTrailingComma(log));
        assertEquals("", RequestLogger.trimTrailingComma(new StringBuffer()));

        form = new FormBody.Builder().add("hostType", "1").build();
        r = RequestLogger.convertFormToJson(new Request.Builder().url("http://localhost:9/p").post(form).build(), new TreeMap<>(), new StringBuffer());
        assertEquals("localhost", r.url().host());
        assertEquals("1", body(r).getString("hostType"));
    }
}
