/*
 * Runs ZhiyanEvaluator through its listener callbacks for each evaluation type, invalid input, a
 * busy engine, stop and release. setUp builds an evaluator with English and Chinese ids and
 * secrets, adds the RecordingListener, calls init and waits until isSucceeded. Each check clears
 * events, starts or stops a task and waits for the expected callback before comparing the whole
 * ordered list, so any extra, missing or reordered callback fails the test. Tasks come from
 * RecordingListener.task, with files kept in a temporary folder.
 */
package speech.zhiyan.engine;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import oral.evaluation.EvaluateConfig;
import oral.evaluation.EvaluateResult;
import oral.evaluation.EvaluateType;
import testing.Dart;
import testing.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class ZhiyanEvaluatorTest {
    /**
     * Two sentences of 3 and 4 words, 7 in all; the fluency checks below are based on those
     * counts.
     */
    private static final String TEXT = "I like apples. They are very sweet.";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * One listener is shared by all tests; events is its list of callback names, cleared before
     * each step.
     */
    private final RecordingListener listener = new RecordingListener(false);
    private final List<String> events = listener.events;
    private ZhiyanEvaluator engine;

    @Before
    public void setUp() {
        engine = evaluator();
        engine.addListener(listener);
        engine.init(null, null);
        // init runs asynchronously, so every test waits here until the engine reports success.
        Dart.waitFor(engine::isSucceeded);
    }

    @Test
    public void eachModeIsShapedIntoItsResultModel() throws Exception {
        for (EvaluateType type : new EvaluateType[]{EvaluateType.WORD, EvaluateType.SENTENCE, EvaluateType.PARAGRAPH, EvaluateType.QUESTION_ANSWERS}) {
            EvaluateResult task = task(type, type == EvaluateType.WORD ? "apple" : TEXT);
            // Answer items are set for every type, because question answers needs them; the other
            // types ignore them.
            task.setAnswerItems(new JSONArray().put(new JSONObject().put("text", TEXT)));
            events.clear();
            engine.startEvaluate(task);
            Dart.waitFor(() -> events.contains("onResult"));
            // A completed evaluation reports, in order, start, finish, record stop and result.
            assertEquals(Arrays.asList("onStart", "onFinish", "onRecordStop", "onResult"), events);
            JSONObject r = listener.result.getJSONObject("result");
            assertEquals(100, r.getInt("rank"));
            // Every mode gives rank 100 and waveTime 1200.
            assertEquals(1200, r.getInt("waveTime"));
            JSONObject first = r.getJSONArray("details").getJSONObject(0);
            if (type == EvaluateType.WORD) {
                // A word result has overall 90, with apple as one syllable, five phones and stress
                // ref 1.
                assertEquals(90, r.getDouble("overall"), 1e-9);
                assertEquals("apple", first.getString("refChar"));
                assertEquals(1, first.getJSONArray("syllable").length());
                assertEquals(5, first.getJSONArray("phone").length());
                assertEquals(1, first.getJSONArray("stress").getJSONObject(0).getInt("ref"));
            } else if (type == EvaluateType.SENTENCE) {
                // 3 of 7 words spoken gives 100 × 3 / 7 ≈ 42.857 for fluency; a sentence has one
                // detail per word, 7 in all.
                assertEquals(100 * 3 / 7.0, r.getJSONObject("fluency").getDouble("overall"), 1e-9);
                assertEquals("I", first.getString("char"));
                assertEquals(7, r.getJSONArray("details").length());
            } else {
                // 3 of 7 words spoken: the first sentence fully, the second not at all
                assertEquals(100 * 3 / 7.0, r.getDouble("fluency"), 1e-9);
                assertEquals("I like apples.", first.getString("text"));
                assertEquals(3, first.getJSONArray("snt_details").length());
                // The unspoken second sentence scores 0.
                assertEquals(0, r.getJSONArray("details").getJSONObject(1).getDouble("score"), 1e-9);
            }
        }
    }

    @Test
    public void missingTextsBusyStartStopAndRelease() throws Exception {
        // Invalid tasks: a sentence with only Chinese text, question answers without answer items,
        // and a retell task.
        EvaluateResult[] invalid = {task(EvaluateType.SENTENCE, " 你好 "), task(EvaluateType.QUESTION_ANSWERS, TEXT),
                task(EvaluateType.RETELL, TEXT)};
        for (EvaluateResult task : invalid) {
            events.clear();
            engine.startEvaluate(task);
            Dart.waitFor(() -> events.size() == 2);
            // Each invalid task reports start and then error 20001, with no finish or result.
            assertEquals(Arrays.asList("onStart", "onError 20001"), events);
        }
        EvaluateResult live = task(EvaluateType.SENTENCE, TEXT);
        // With valid set false, the task does not end by itself after onFinish; it stays busy
        // until stopEvaluate.
        live.setValid(false);
        events.clear();
        engine.startEvaluate(live);
        Dart.waitFor(() -> events.contains("onFinish"));
        engine.startEvaluate(live);
        // A start while busy gives error 20002, and the running task goes on to record stop and
        // result when stopped.
        Dart.waitFor(() -> events.contains("onError 20002"));
        engine.stopEvaluate();
        Dart.waitFor(() -> events.contains("onResult"));
        assertEquals(Arrays.asList("onStart", "onFinish", "onError 20002", "onRecordStop", "onResult"), events);

        events.clear();
        engine.startEvaluate(live);
        Dart.waitFor(() -> events.contains("onFinish"));
        engine.release();
        Dart.waitFor(() -> events.contains("onCancel"));
        // Releasing mid-task reports cancel and no result.
        assertEquals(Arrays.asList("onStart", "onFinish", "onCancel"), events);
    }

    @Test
    public void stopAndReleaseBeforeTheEngineIsMade() {
        ZhiyanEvaluator fresh = evaluator();
        fresh.addListener(listener);
        events.clear();
        fresh.stopEvaluate();
        fresh.release();
        Dart.waitFor(() -> events.contains("onCancel"));
        // An evaluator that was never initialised still reports record stop for a stop and cancel
        // for a release.
        assertEquals(Arrays.asList("onRecordStop", "onCancel"), events);
    }

    private static ZhiyanEvaluator evaluator() {
        // The app key and the English and Chinese ids and secrets are fixed test values; the
        // engine reaches isSucceeded with them in setUp.
        return new ZhiyanEvaluator(RuntimeEnvironment.getApplication(), new EvaluateConfig().setAppKey("u7")
                .putParam("appIdEN", "id").putParam("appSecretEN", "secret").putParam("appIdZH", "id").putParam("appSecretZH", "secret"));
    }

    private EvaluateResult task(EvaluateType type, String text) throws Exception {
        return RecordingListener.task(dir, type, text);
    }
}
