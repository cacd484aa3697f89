// A stand-in for the Zhiyan speech evaluation SDK's SpeechEval (nested types under the short names
// the code uses), because the vendor's cloud scoring SDK is not served by any registry. It keeps the
// calls the app makes: e0 authorises (appId and secret required), k1 sets the request (mode,
// refText or answer), s1 "records" from the audio at the save path (d1) until x1, t1 evaluates a
// file; each run reports on its own thread the task id (g), recording start (i), volume (e), audio
// (h), for a file the end of sending (a), then the result JSON (b) or an error (f). Audio is 16-bit
// mono PCM at the o1 sample rate, a WAV header skipped. With no speech recognition, the result takes
// the reference words as spoken in order, 400 ms a word: the words the audio's length covers score
// 90% of the scale (q1), the rest 0.
package com.zhiyan.speech_eval_sdk;

import static app.stub.speech.SpeechStandIns.json;
import static app.stub.speech.SpeechStandIns.readPcm;
import static app.stub.speech.SpeechStandIns.textAt;
import static app.stub.speech.SpeechStandIns.volume;
import static app.stub.speech.SpeechStandIns.words;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import g.a0.b.s;

public class SpeechEval {
    private static final String OK = "00000";
    private static final int MS_PER_WORD = 400;

    /** Language. */
    public enum i_2 {
        enUS
    }

    /** Evaluation mode, sent by name in the request. */
    public enum k_2 {
        WORD, SENTENCE, CHAPTER, QA
    }

    /** Evaluation events, see the class comment for the letters. */
    public interface j_2 {
        void a();

        void b(String result);

        void c(String partialResult);

        void d(String taskId, String code, String message);

        void e(double volume);

        void f(String taskId, String code, String message);

        void g(String taskId);

        void h(byte[] data);

        void i();
    }

    public interface InitCallback {
        void onInit(String code, String message);
    }

    private volatile j_2 listener;
    private boolean authorised;
    private boolean returnAudioUrl;
    private i_2 langType = i_2.enUS;
    private int sampleRate = 16000;
    private int looseness;
    private int scale = 100;
    private int connectTimeout;
    private int responseTimeout;
    private String savePath;
    private JSONObject params = new JSONObject();
    private Session session;

    public static SpeechEval createInstance(Context context, InitCallback callback) {
        SpeechEval engine = new SpeechEval();
        callback.onInit(OK, "created");
        return engine;
    }

    public s.a e0(String appId, String secret, String userId) {
        authorised = appId != null && !appId.isEmpty() && secret != null && !secret.isEmpty();
        return authorised ? new s.a(OK, "authorised") : new s.a("10001", "appId and secret are required");
    }

    // Logging, VAD, real-time and local-save switches: accepted; nothing here depends on them.
    public void m1(boolean on) {
    }

    public void j1(boolean on) {
    }

    public void l1(boolean on) {
    }

    public void e1(boolean on) {
    }

    /** Whether the result carries the audio's URL. */
    public void p1(boolean on) {
        returnAudioUrl = on;
    }

    public void g1(i_2 lang) {
        langType = lang;
    }

    public void o1(int rate) {
        sampleRate = rate;
    }

    public void h1(j_2 listener) {
        this.listener = listener;
    }

    public void k1(JSONObject requestParams) {
        params = requestParams;
    }

    public k_2 X() {
        return k_2.valueOf(params.optString("mode", k_2.WORD.name()));
    }

    public void i1(int value) {
        looseness = value;
    }

    public void q1(int value) {
        scale = value;
    }

    public void f1(int seconds) {
        connectTimeout = seconds;
    }

    public void n1(int seconds) {
        responseTimeout = seconds;
    }

    public void d1(String path) {
        savePath = path;
    }

    /** A new task id. */
    public String I() {
        return UUID.randomUUID().toString();
    }

    public synchronized void s1(String taskId, s callback) {
        begin(taskId, savePath, true, callback);
    }

    public synchronized void t1(String path, s callback) {
        begin(I(), path, false, callback);
    }

    public synchronized void x1() {
        if (session != null) {
            session.stopped.countDown();
        }
    }

    public synchronized void x() {
        if (session != null) {
            session.cancelled = true;
            session.stopped.countDown();
        }
    }

    private void begin(String taskId, String path, boolean live, s callback) {
        byte[] pcm = readPcm(path);
        if (!authorised) {
            callback.onStatus(new s.a("10002", "not authorised"));
        } else if (session != null && !session.done) {
            callback.onStatus(new s.a("20003", "an evaluation is running"));
        } else if (pcm == null) {
            callback.onStatus(new s.a("30001", "no audio at " + path));
        } else {
            callback.onStatus(new s.a(OK, "started"));
            session = new Session(taskId, path, pcm, live);
            new Thread(session).start();
        }
    }

    private class Session implements Runnable {
        final String taskId;
        final String path;
        final byte[] pcm;
        final boolean live;
        final CountDownLatch stopped = new CountDownLatch(1);
        volatile boolean cancelled;
        volatile boolean done;

        Session(String taskId, String path, byte[] pcm, boolean live) {
            this.taskId = taskId;
            this.path = path;
            this.pcm = pcm;
            this.live = live;
        }

        @Override
        public void run() {
            try {
                listener.g(taskId);
                listener.i();
                listener.e(volume(pcm));
                listener.h(pcm);
                if (live) {
                    stopped.await();
                } else {
                    listener.a();
                }
                long waveMs = pcm.length * 1000L / (sampleRate * 2L);
                done = true;
                if (!cancelled && waveMs == 0) {
                    listener.f(taskId, "40002", "no audio to evaluate");
                } else if (!cancelled) {
                    listener.b(result(taskId, path, waveMs).toString());
                }
            } catch (InterruptedException | JSONException e) {
                listener.f(taskId, "50000", String.valueOf(e.getMessage()));
            } finally {
                done = true;
            }
        }
    }

    private JSONObject result(String taskId, String path, long waveMs) throws JSONException {
        k_2 mode = X();
        String ref = mode == k_2.QA ? textAt(params.optJSONArray("answer"), 0) : params.optString("refText");
        long spokenWords = waveMs / MS_PER_WORD;
        double wordScore = 0.9 * scale;
        JSONArray wordInfo = new JSONArray();
        JSONArray sentences = new JSONArray();
        double sum = 0;
        int total = 0;
        int spoken = 0;
        for (String sentence : ref.trim().split("(?<=[.!?])\\s+")) {
            JSONArray sentenceWords = new JSONArray();
            double sentenceSum = 0;
            int sentenceSpoken = 0;
            for (String word : words(sentence)) {
                double score = total < spokenWords ? wordScore : 0;
                JSONObject item = wordItem(word, score, total++);
                sentenceWords.put(item);
                wordInfo.put(item);
                sentenceSum += score;
                sentenceSpoken += score > 0 ? 1 : 0;
            }
            int count = sentenceWords.length();
            if (count > 0) {
                sentences.put(json("refText", sentence, "score", sentenceSum / count,
                        "fluency", scale * (double) sentenceSpoken / count, "wordInfo", sentenceWords));
            }
            sum += sentenceSum;
            spoken += sentenceSpoken;
        }
        double integrity = total == 0 ? 0 : scale * (double) spoken / total;
        Object fluency = mode == k_2.SENTENCE
                ? json("overall", integrity, "pause", 0, "speed", spoken * 60000.0 / waveMs) : integrity;
        JSONObject request = json("scale", scale, "looseness", looseness, "langType", langType.name(),
                "sampleRate", sampleRate, "connectTimeout", connectTimeout, "responseTimeout", responseTimeout,
                "params", json("mode", mode.name(), "refText", ref));
        return json("taskId", taskId, "refText", ref, "audioUrl", returnAudioUrl ? "file://" + path : null,
                "overall", total == 0 ? 0 : sum / total, "accuracy", spoken == 0 ? 0 : wordScore,
                "integrity", integrity, "fluency", fluency, "waveTime", waveMs, "startTime", 0, "endTime", waveMs,
                "timestamp", System.currentTimeMillis() / 1000, "params", json("request", request),
                "wordInfo", wordInfo, "sentences", sentences);
    }

    /** One syllable per word and one phone per letter, spread over the word's 400 ms. */
    private static JSONObject wordItem(String word, double score, int index) {
        int start = index * MS_PER_WORD;
        int end = start + MS_PER_WORD;
        int step = MS_PER_WORD / word.length();
        JSONArray phonemes = new JSONArray();
        for (int i = 0; i < word.length(); i++) {
            phonemes.put(json("phoneme", word.substring(i, i + 1), "score", score,
                    "startTime", start + i * step, "endTime", start + (i + 1) * step));
        }
        JSONObject syllable = json("syllable", word, "score", score, "stressScore", score, "stressRef", 1,
                "startTime", start, "endTime", end, "phonemes", phonemes);
        return json("refText", word, "score", score, "accuracy", score, "startTime", start, "endTime", end,
                "syllables", new JSONArray().put(syllable));
    }
}
