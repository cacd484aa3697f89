// A stand-in for the SingSound SDK's SingEngine, because the vendor's cloud scoring SDK is not
// served by any registry. It keeps the calls the app makes and runs an evaluation's steps in order
// on its own thread: onReady once createEngine has keys and a valid warrant; then for each start the
// request id, onBegin, onUpdateVolume, onRecordingBuffer, onRecordStop (for start(): after stop()),
// onResult and onEnd. Its microphone is the audio file at the wav path (start) or the given file
// (startWithPCM): 16 kHz 16-bit mono PCM, a WAV header skipped. With no speech recognition, the
// result takes the reference words as spoken in order, 400 ms a word: the words the audio's length
// covers score 90% of rank, the rest 0; key points are hit by the share of their words spoken.
package com.xs;

import static app.stub.speech.SpeechStandIns.json;
import static app.stub.speech.SpeechStandIns.readPcm;
import static app.stub.speech.SpeechStandIns.textAt;
import static app.stub.speech.SpeechStandIns.volume;
import static app.stub.speech.SpeechStandIns.words;

import android.content.Context;

import com.constraint.ResultBody;
import com.xs.impl.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import g.g.c;

public class SingEngine {
    /** Codes this stand-in ends an evaluation with (ResultBody.d()). */
    private static final int ERROR_PARAM = 51000;
    private static final int ERROR_NOT_READY = 60001;
    private static final int ERROR_WARRANT_EXPIRED = 60016;
    private static final int ERROR_BUSY = 70012;
    private static final int ERROR_AUDIO = 70001;
    private static final int BYTES_PER_MS = 32;
    private static final int MS_PER_WORD = 400;

    public interface AudioErrorCallback {
        void onAudioError(int code);
    }

    public interface RequestIdCallback {
        void onRequestId(String requestId);
    }

    public interface WarrantIdNeedUpdateCallback {
        void onWarrantIdNeedUpdate();
    }

    private volatile ResultListener listener;
    private AudioErrorCallback audioErrorCallback;
    private RequestIdCallback requestIdCallback;
    private WarrantIdNeedUpdateCallback warrantCallback;
    private JSONObject initCfg = new JSONObject();
    private JSONObject startCfg = new JSONObject();
    private String wavPath;
    private String warrantId;
    private long expireAt;
    private boolean ready;
    private boolean waitingForWarrant;
    private Session session;

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        this.audioErrorCallback = callback;
    }

    public void setEvalReturnRequestIdCallback(RequestIdCallback callback) {
        this.requestIdCallback = callback;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) {
        this.warrantCallback = callback;
    }

    // Server type, VAD, logging and timeout: accepted; nothing in this stand-in depends on them.
    public void setServerType(c type) {
    }

    public void setOpenVad(boolean open, String resourcePath) {
    }

    public void switchLog(boolean on, boolean toFile) {
    }

    public void setLogLevel(int level) {
    }

    public void setServerTimeout(int seconds) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) {
        return json("appKey", appKey, "secretKey", secretKey);
    }

    public void setNewCfg(JSONObject cfg) {
        this.initCfg = cfg;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) {
        return json("app", json("userId", userId), "request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    public void setWavPath(String path) {
        this.wavPath = path;
    }

    /** expireAt is a Unix time in seconds. A createEngine waiting for a warrant goes on with it. */
    public synchronized void setAuthInfo(String warrantId, long expireAt) {
        this.warrantId = warrantId;
        this.expireAt = expireAt;
        if (waitingForWarrant && !warrantExpired()) {
            waitingForWarrant = false;
            becomeReady();
        }
    }

    /** Without keys it ends with ERROR_PARAM; with an expired warrant it asks for one first. */
    public synchronized void createEngine(String userId) {
        if (initCfg.optString("appKey").isEmpty() || initCfg.optString("secretKey").isEmpty()) {
            later(() -> listener.onEnd(new ResultBody(ERROR_PARAM, "appKey and secretKey are required")));
        } else if (warrantExpired()) {
            waitingForWarrant = true;
            later(this::askForWarrant);
        } else {
            becomeReady();
        }
    }

    public void start() {
        begin(wavPath, true);
    }

    public void startWithPCM(String path) {
        begin(path, false);
    }

    public synchronized void stop() {
        if (session != null) {
            session.stopped.countDown();
        }
    }

    public synchronized void cancel() {
        if (session != null) {
            session.cancelled = true;
            session.stopped.countDown();
        }
    }

    private synchronized void begin(String path, boolean live) {
        ResultListener current = listener;
        if (session != null && !session.done) {
            current.onEnd(new ResultBody(ERROR_BUSY, "the last recording has not stopped"));
        } else if (!ready) {
            current.onEnd(new ResultBody(ERROR_NOT_READY, "engine not created"));
        } else if (warrantExpired()) {
            askForWarrant();
            current.onEnd(new ResultBody(ERROR_WARRANT_EXPIRED, "warrant expired"));
        } else {
            session = new Session(path, live, startCfg.optJSONObject("request"));
            new Thread(session).start();
        }
    }

    private void becomeReady() {
        ready = true;
        later(() -> listener.onReady());
    }

    private void askForWarrant() {
        if (warrantCallback != null) {
            warrantCallback.onWarrantIdNeedUpdate();
        }
    }

    private boolean warrantExpired() {
        return warrantId == null || warrantId.isEmpty() || expireAt * 1000 <= System.currentTimeMillis();
    }

    private static void later(Runnable runnable) {
        new Thread(runnable).start();
    }

    private class Session implements Runnable {
        final String path;
        final boolean live;
        final JSONObject request;
        final CountDownLatch stopped = new CountDownLatch(1);
        volatile boolean cancelled;
        volatile boolean done;

        Session(String path, boolean live, JSONObject request) {
            this.path = path;
            this.live = live;
            this.request = request == null ? new JSONObject() : request;
        }

        @Override
        public void run() {
            try {
                byte[] pcm = readPcm(path);
                if (pcm == null) {
                    if (audioErrorCallback != null) {
                        audioErrorCallback.onAudioError(ERROR_AUDIO);
                    }
                    return;
                }
                if (requestIdCallback != null) {
                    requestIdCallback.onRequestId(UUID.randomUUID().toString());
                }
                listener.onBegin();
                listener.onUpdateVolume((int) Math.round(volume(pcm)));
                listener.onRecordingBuffer(pcm, pcm.length);
                if (live) {
                    stopped.await();
                }
                if (cancelled) {
                    return;
                }
                listener.onRecordStop();
                listener.onResult(score(request, pcm.length / BYTES_PER_MS));
                done = true;
                listener.onEnd(new ResultBody(0, ""));
            } catch (InterruptedException | JSONException e) {
                listener.onEnd(new ResultBody(ERROR_PARAM, String.valueOf(e.getMessage())));
            } finally {
                done = true;
            }
        }
    }

    private static JSONObject score(JSONObject request, long waveMs) throws JSONException {
        String ref = request.optString("refText");
        JSONArray lm = request.optJSONArray("lm");
        if (ref.isEmpty() && lm != null && lm.length() > 0) {
            ref = textAt(lm, 0);
        }
        List<String> words = words(ref.toLowerCase());
        int spoken = (int) Math.min(words.size(), waveMs / MS_PER_WORD);
        double wordScore = 0.9 * request.optInt("rank", 100);
        JSONArray details = new JSONArray();
        for (int i = 0; i < words.size(); i++) {
            details.put(json("char", words.get(i), "score", i < spoken ? wordScore : 0,
                    "start", i * MS_PER_WORD, "end", (i + 1) * MS_PER_WORD));
        }
        double overall = words.isEmpty() ? 0 : wordScore * spoken / words.size();
        JSONObject result = json("overall", overall, "wavetime", waveMs, "rank", request.optInt("rank", 100), "details", details);
        JSONArray keys = request.optJSONArray("key");
        if (keys != null) {
            Set<String> said = new HashSet<>(words.subList(0, spoken));
            JSONArray hits = new JSONArray();
            for (int i = 0; i < keys.length(); i++) {
                List<String> keyWords = words(textAt(keys, i).toLowerCase());
                int hit = 0;
                for (String word : keyWords) {
                    hit += said.contains(word) ? 1 : 0;
                }
                hits.put(keyWords.isEmpty() ? 0.0 : (double) hit / keyWords.size());
            }
            result.put("keypoints_hit", hits);
        }
        return json("errId", 0, "refText", ref, "params", request, "result", result);
    }
}
