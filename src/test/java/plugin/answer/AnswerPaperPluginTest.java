/*
 * Exercises the answer-paper calls on the flutter_xyBaseMC_plugin channel and AnswerDao, the store
 * behind them. Answers are keyed by a paper id together with a userId; "paper/1" is cleared for u1
 * and u2 before each test. Every reply value is a JSON string with a success flag, plus data on
 * success or an error message on failure. Missing keys fail at once, empty results give one error
 * message, and an unknown type gives another.
 */
package plugin.answer;

import static org.junit.Assert.*;

import com.lanvinia.flutter_xyanswerpaper_plugin.model.AnswerData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.answer.store.AnswerDao;
import io.flutter.embedding.engine.dart.DartExecutor;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class AnswerPaperPluginTest {
    @Before
    public void setUp() {
        Dart.side();
        AnswerDao.delete("paper/1", "u1");
        AnswerDao.delete("paper/1", "u2");
    }

    private static JSONObject call(String method, String args) throws Exception {
        // The reply value is a JSON string, so it is parsed here; a reply without a string value
        // fails the cast.
        return new JSONObject((String) Dart.call("flutter_xyBaseMC_plugin", method, args).value);
    }

    /**
     * The status must be set straight after send returns, proving the failure is answered
     * synchronously, before any background work.
     */
    private static void assertFailsAtOnce(String method, String args) throws Exception {
        DartExecutor.Reply reply = Dart.side().send("flutter_xyBaseMC_plugin", method, args);
        assertNotNull(method + " " + args, reply.status);
        assertFalse(new JSONObject((String) reply.value).getBoolean("success"));
    }

    private static void assertEmpty(JSONObject reply) throws Exception {
        assertFalse(reply.getBoolean("success"));
        // The message used when no answer is stored, distinct from the one for an unknown type.
        assertEquals("获取答案为空", reply.getJSONObject("error").getString("message"));
    }

    @Test
    public void infoUrlSaveGetAndNullDeletes() throws Exception {
        // infoUrl and userId together form the key; the same fragment is reused so set and get
        // address the same row.
        String key = "\"infoUrl\":\"paper/1\",\"userId\":\"u1\"";
        assertTrue(call("setDataByInfoURL", "{" + key + ",\"data\":{\"q1\":\"B\"}}").getBoolean("success"));
        assertEquals("{\"q1\":\"B\"}", call("getDataByInfoURL", "{" + key + "}").getString("data"));
        // A data value of the string "null" deletes the row, so the next get reports it empty.
        call("setDataByInfoURL", "{" + key + ",\"data\":\"null\"}");
        assertEmpty(call("getDataByInfoURL", "{" + key + "}"));
    }

    @Test
    public void answerDataTypes() throws Exception {
        String key = "\"answerId\":\"paper/1\",\"userId\":\"u1\"";
        assertTrue(call("AnswerData", "{\"type\":\"save\"," + key + ",\"data\":\"A,C\"}").getBoolean("success"));
        // Saving keeps the request's type, "save", on the stored row.
        assertEquals("save", AnswerDao.query("paper/1", "u1").getType());
        assertEquals("A,C", call("AnswerData", "{\"type\":\"select\"," + key + "}").getString("data"));
        // A save with no data clears the answer, so the following select reports it empty.
        call("AnswerData", "{\"type\":\"save\"," + key + "}");
        assertEmpty(call("AnswerData", "{\"type\":\"select\"," + key + "}"));
        JSONObject unknown = call("AnswerData", "{\"type\":\"merge\"," + key + "}");
        // Any type other than save or select, such as "merge", fails with its own message.
        assertEquals("获取答案失败", unknown.getJSONObject("error").getString("message"));
    }

    @Test
    public void callsMissingAKeyGetAFailure() throws Exception {
        assertFailsAtOnce("getDataByInfoURL", "{\"infoUrl\":\"paper/1\"}");
        assertFailsAtOnce("setDataByInfoURL", "{\"infoUrl\":\"paper/1\",\"userId\":\"u1\"}");
        assertFailsAtOnce("AnswerData", "{\"type\":\"save\",\"answerId\":\"paper/1\",\"data\":\"A\"}");
        // Each call lacks a userId; none of them may leave a row behind for u1.
        assertNull(AnswerDao.query("paper/1", "u1"));
    }

    @Test
    public void storeKeepsUsersApartReplacesAndDeletes() {
        AnswerDao.save(answer("u1", "first"));
        AnswerDao.save(answer("u2", "other"));
        AnswerDao.save(answer("u1", "second"));
        // A second save for the same paper and user replaces the first, while u2's row is left
        // untouched by that save and by u1's delete.
        assertEquals("second", AnswerDao.query("paper/1", "u1").getData());
        assertEquals("other", AnswerDao.query("paper/1", "u2").getData());
        AnswerDao.delete("paper/1", "u1");
        assertNull(AnswerDao.query("paper/1", "u1"));
        assertEquals("other", AnswerDao.query("paper/1", "u2").getData());
    }

    private static AnswerData answer(String userId, String data) {
        AnswerData answer = new AnswerData();
        answer.setAnswerId("paper/1");
        answer.setUserId(userId);
        answer.setData(data);
        return answer;
    }
}
