/*
 * Tests log storage and lookup: entries go in either straight through the LogManager singleton or
 * through the SendLog method on the plugin channel, and are read back with LogUtil.queryLogs
 * filtered by key and type. Each test instance builds its own key from nanoTime, so entries left
 * by other tests do not match its queries.
 */
package app.core.speech.oral.evaluation.log.core;

import static org.junit.Assert.*;

import com.galvafen.android.lib.base.model.LogData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.logging.LogManager;
import oral.evaluation.utils.DateFormatter;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private final String k = "t" + System.nanoTime();

    private void send(String type, String log) {
        // The single quotes are turned into double quotes afterwards to make valid JSON, so a log
        // text must not contain a quote itself.
        String args = "{'tag':'" + k + "','log':'" + log + "','logType':'" + type + "'}";
        assertEquals("success", Dart.call("flutter_xyBaseMC_plugin", "SendLog", args.replace('\'', '"')).status);
    }

    @Test
    public void storeFindsKeyInTagOrContentWithinOneTypeInOrder() {
        LogManager store = LogManager.Companion.getInstance();
        store.add(LogData.TYPE_LOG, k, "one");
        store.add(LogData.TYPE_EVENT, k, "two");
        store.add(LogData.TYPE_LOG, "tag", "three " + k);
        store.add(LogData.TYPE_LOG, "tag", "other");
        List<LogData> logs = LogUtil.queryLogs(k, LogData.TYPE_LOG);
        assertEquals(2, logs.size());
        assertEquals("one", logs.get(0).getContent());
        assertEquals("tag", logs.get(1).getTag());
        assertNotNull(DateFormatter.parse(logs.get(0).getTime()));
        assertEquals("two", LogUtil.queryLogs(k, LogData.TYPE_EVENT).get(0).getContent());
        // An empty key matches every entry of the type, and "other", added last, comes back last,
        // which shows that results keep insertion order.
        List<LogData> all = LogUtil.queryLogs("", LogData.TYPE_LOG);
        assertEquals("other", all.get(all.size() - 1).getContent());
    }

    @Test
    public void sendLogKeepsTheFiltersLevelAndAboveAndDropsEmptyLogs() {
        send("D", "detail");
        send("W", "slow");
        send("I", "");
        // Of the three sends only the "W" entry is expected: the "D" entry is below the kept level
        // and the "I" entry has empty content.
        List<LogData> logs = LogUtil.queryLogs(k, LogData.TYPE_LOG);
        assertEquals(1, logs.size());
        assertEquals("slow", logs.get(0).getContent());
    }
}
