/*
 * Drives SingSoundEvaluateEngine through init, evaluation, rejected starts, stop, release and
 * warrant renewal, and observes it only through a RecordingListener that collects callback names
 * into events and keeps the last result JSON. Most tests first call init with a warrant that
 * expires a given number of seconds from now and wait for isSucceeded. Then run starts a task and
 * waits until onUpload or any onError arrives. Tasks are built in a temporary folder. QA tasks
 * carry '#'-separated key text, an answer text and segment scores whose min and max bounds decide
 * whether the overall score may move.
 */
package app.evaluate.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvafen.android.lib.base.model.InitSDKParam;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import app.api.CacheManager;
import app.common.UserManager;
import app.config.ServerConfig;
import app.network.http.RetrofitManager;
import app.stub.backend.BackendServer;
import oral.evaluation.EvaluateConfig;
import oral.evaluation.EvaluateResult;
import oral.evaluation.EvaluateType;
import oral.evaluation.InitResultListener;
import oral.evaluation.ScoreSummary;
import oral.storage.crypto.CipherManager;
import testing.Dart;
import testing.RecordingListener;

@RunWith(RobolectricTestRunner.class)
public class SingSoundEvaluateEngineTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final RecordingListener listener = new RecordingListener(true);
    /**
     * This is the listener's own list, so clearing it here also clears what the listener records.
     */
    private final List<String> events = listener.events;
    private SingSoundEvaluateEngine engine;

    @Before
    public void setUp() {
        engine = new SingSoundEvaluateEngine(RuntimeEnvironment.getApplication(),
                new EvaluateConfig().setAppKey("u7").putParam("appKey", "k").putParam("appSecret", "s"));
        engine.addListener(listener);
    }

    @Test
    public void wordSentenceAndQaDeliverTheirResults() throws Exception {
        init(3600);
        // All three types reuse one initialised engine, and run clears events before each start,
        // so the sequence check covers only the current type.
        for (EvaluateType type : new EvaluateType[]{EvaluateType.WORD, EvaluateType.SENTENCE, EvaluateType.QUESTION_ANSWERS}) {
            boolean qa = type == EvaluateType.QUESTION_ANSWERS;
            EvaluateResult task = qa ? qa("apples#very much", "I like apples very much") : task(type, "I like apples very much");
            // Bounds of 0 to 100 leave room for the QA overall to move away from the plain 54, as
            // the expected 52.4 shows.
            task.setSegmentScores(Collections.singletonMap("en.pqan.score", score(0, 100)));
            run(task);
            assertEquals(Arrays.asList("onStart", "onFinish", "onRecordStop", "onResult " + task.getAudioPath(), "onUpload"), events);
            assertEquals(type.getScoreKey(), listener.result.getJSONObject("params").getString("coreType"));
            // 1200 ms speak 3 of 5 words: 54; QA: 54 * 0.6 + 0.4 * 100 * avg(hits [1, 0]) = 52.4
            assertEquals(qa ? 52.4 : 54, listener.result.getJSONObject("result").getDouble("overall"), 1e-9);
        }
    }

    @Test
    public void keypointsHitChangeOverallOnlyBetweenTheBounds() throws Exception {
        init(3600);
        // Each row should keep the overall at 54 instead of the 52.4 of an unbounded QA run. In
        // the first row 54 sits on the lower bound, in the second it is above the upper bound of
        // 50, and the third row's bounds are under a different key.
        String[] keys = {"en.pqan.score", "en.pqan.score", "en.word.score"};
        ScoreSummary[] scores = {score(54, 100), score(0, 50), score(0, 100)};
        for (int i = 0; i < keys.length; i++) {
            EvaluateResult task = qa("apples#very much", "I like apples very much");
            task.setSegmentScores(Collections.singletonMap(keys[i], scores[i]));
            run(task);
            assertEquals(54, listener.result.getJSONObject("result").getDouble("overall"), 1e-9);
        }
    }

    @Test
    public void startRejectsAnUninitialisedEngineAndMissingTexts() throws Exception {
        run(task(EvaluateType.WORD, "apple"));
        // Before init, starting gives a single error event and no onStart.
        assertEquals(Collections.singletonList("onError 10000 引擎未初始化"), events);
        init(3600);
        EvaluateResult keysOnly = qa(null, null);
        keysOnly.setKeyItems(new JSONArray().put("apple"));
        // Each task lacks one required text: a null refText, a whitespace-only refText, a null key
        // text, a key text made only of '#' and a newline, a null answer, and a task with key
        // items but no answer. missing gives the expected parameter name for each task, in the
        // same order.
        EvaluateResult[] tasks = {task(EvaluateType.WORD, null), task(EvaluateType.SENTENCE, " \t "),
                qa(null, "yes"), qa("#\n", "yes"), qa("yes", null), keysOnly};
        String[] missing = {"refText", "answer", "key", "key", "answer", "answer"};
        for (int i = 0; i < tasks.length; i++) {
            run(tasks[i]);
            assertEquals(Arrays.asList("onStart", "onError 20001 评测失败，" + missing[i] + "参数缺失！"), events);
        }
    }

    @Test
    public void aBusyStartIsRejectedStopEndsTheRecordingReleaseCancelsIt() throws Exception {
        init(3600);
        EvaluateResult live = qa("apples#very much", "I like apples very much");
        live.setSegmentScores(Collections.singletonMap("en.pqan.score", score(54, 100)));
        live.setValid(false);
        EvaluateResult busy = qa("apples#very much", "I like apples very much");
        busy.setSegmentScores(Collections.singletonMap("en.pqan.score", score(0, 100)));
        events.clear();
        engine.startEvaluate(live);
        // Waiting for onFinish makes sure the live task is running before the second start, which
        // must then be refused as busy.
        Dart.waitFor(() -> events.contains("onFinish"));
        engine.startEvaluate(busy);
        Dart.waitFor(() -> events.contains("onError 20002 有任务正在执行"));
        engine.stopEvaluate();
        // Advancing the main looper by one second lets the work posted by stopEvaluate run before
        // onUpload is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dart.waitFor(() -> events.contains("onUpload"));
        // scored by the running task's bounds, not by the rejected one's
        assertEquals(54, listener.result.getJSONObject("result").getDouble("overall"), 1e-9);

        events.clear();
        // The same live task is started again. Releasing the engine while it runs ends with
        // onCancel, with no result and no upload.
        engine.startEvaluate(live);
        Dart.waitFor(() -> events.contains("onFinish"));
        engine.release();
        Dart.waitFor(() -> events.contains("onCancel"));
        assertEquals(Arrays.asList("onStart", "onFinish", "onCancel"), events);
    }

    @Test
    public void anExpiredWarrantIsRenewedThroughTheAppsProvider() throws Exception {
        BackendServer server = new BackendServer(0).start();
        try {
            // Stores user u7 and rebuilds the app's user and network setup against the local
            // backend, so the app's registered provider can fetch a fresh warrant.
            CipherManager.getInstance().put("UserData_Teacher_GalvaFen", "{\"id\":\"u7\",\"schoolId\":\"s1\",\"authToken\":\"t\"}");
            UserManager.getInstance().clearUser();
            app.init.AppInitializer.Companion.getInstance().init(RuntimeEnvironment.getApplication());
            RetrofitManager.getInstance().updateConfig(ServerConfig.create("test").apiHost("127.0.0.1")
                    .apiBaseUrl(server.getBaseUrl()).build(), true);
            CacheManager.getInstance().clear();
            InitSDKParam[] renewed = new InitSDKParam[1];
            engine.setInitListener(param -> renewed[0] = param);
            // A warrant that expired 60 seconds ago makes init ask the provider. The renewed param
            // is handed to the init listener before the engine reports success.
            init(-60);
            Dart.waitFor(() -> renewed[0] != null);
            assertEquals("u7", renewed[0].getUserId());
            assertFalse(renewed[0].getSingSoundAuthInfo().isExpired());
            run(task(EvaluateType.WORD, "apple"));
            assertEquals(90, listener.result.getJSONObject("result").getDouble("overall"), 1e-9);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWarrantThatCannotBeRenewedFailsTheStartOrTheInit() throws Exception {
        CompletableDeferred<InitSDKParam> offline = CompletableDeferredKt.CompletableDeferred((Job) null);
        offline.completeExceptionally(new IOException("offline"));
        // The warrant is valid for only 2 seconds and the provider is then swapped for one that
        // always fails. After the sleep the warrant has expired, so the start cannot renew it and
        // fails with code 10000.
        init(2);
        SingSoundEvaluateEngine.Companion.setParamProvider(() -> offline);
        Thread.sleep(2000);
        run(task(EvaluateType.WORD, "apple"));
        assertEquals(Collections.singletonList("onError 10000 引擎初始化失败"), events);
        // init with a null param falls back to the provider. A deferred completed with null and
        // one completed with an exception must both end in onFail with code 10000.
        for (Deferred<InitSDKParam> answer : Arrays.asList(CompletableDeferredKt.CompletableDeferred((InitSDKParam) null), offline)) {
            SingSoundEvaluateEngine.Companion.setParamProvider(() -> answer);
            String[] failure = new String[1];
            engine.init(null, new InitResultListener() {
                public void onStart() {}
                public void onFail(String code, String message) { failure[0] = code; }
                public void onSuccess() {}
            });
            Dart.waitFor(() -> failure[0] != null);
            assertEquals("10000", failure[0]);
        }
    }

    private void init(long secondsLeft) {
        InitSDKParam param = new InitSDKParam();
        param.setUserId("u7");
        // The expiry is in Unix seconds: for example, with secondsLeft 3600 it is the current time
        // divided by 1000, plus one hour.
        param.setSingSoundAuthInfo(new InitSDKParam.SingSoundAuthInfo("w1", System.currentTimeMillis() / 1000 + secondsLeft));
        engine.init(param, null);
        Dart.waitFor(engine::isSucceeded);
    }

    private void run(EvaluateResult task) {
        events.clear();
        listener.result = null;
        engine.startEvaluate(task);
        // a result is followed by onUpload (onEnd's record pause)
        Dart.waitFor(() -> events.contains("onUpload") || events.stream().anyMatch(e -> e.startsWith("onError")));
    }

    private EvaluateResult task(EvaluateType type, String text) throws Exception {
        return RecordingListener.task(dir, type, text);
    }

    private EvaluateResult qa(String keys, String answer) throws Exception {
        // QA tasks start with no refText and get their key and answer texts set separately, each
        // of which may be null.
        EvaluateResult task = task(EvaluateType.QUESTION_ANSWERS, null);
        task.setKeyText(keys);
        task.setAnswerText(answer);
        return task;
    }

    private static ScoreSummary score(double min, double max) {
        ScoreSummary score = new ScoreSummary();
        score.setMinScore(min);
        score.setMaxScore(max);
        // Every summary has the same avgScore of 0.6, so only min and max differ between cases.
        score.setAvgScore(0.6);
        return score;
    }
}
