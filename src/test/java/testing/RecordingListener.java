/*
 * Implements EvaluateListener for tests by appending a name for each callback to events in call
 * order, so a test can compare the whole sequence, and it keeps the last result JSON. task builds
 * a ready evaluation over a silent audio file. The details flag, fixed at construction, widens the
 * onResult and onError entries.
 */
package testing;

import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oral.evaluation.EvaluateListener;
import oral.evaluation.EvaluateResult;
import oral.evaluation.EvaluateType;

/** For the engine tests: records an evaluator's events by name, and the last result. */
public class RecordingListener implements EvaluateListener {
    /**
     * Every call is recorded, repeats included, in the order it arrives.
     */
    public final List<String> events = new ArrayList<>();
    public JSONObject result;
    private final boolean details;

    /** details: onResult also records the audio path, onError the message. */
    public RecordingListener(boolean details) {
        this.details = details;
    }

    /** A valid task of type over 1200 ms of silent 16 kHz 16-bit PCM in a new file of dir. */
    public static EvaluateResult task(TemporaryFolder dir, EvaluateType type, String text) throws IOException {
        EvaluateResult task = new EvaluateResult(type, text);
        File audio = dir.newFile();
        // At 16 000 samples a second and 2 bytes a sample that is 32 bytes per ms, so 38 400 zero
        // bytes; no WAV header is written.
        Files.write(audio.toPath(), new byte[1200 * 32]);
        task.setAudioPath(audio.getPath());
        task.setValid(true);
        return task;
    }

    public void onStart() { events.add("onStart"); }
    public void onRecordLengthOut() { events.add("onRecordLengthOut"); }
    public void onRecordStop() { events.add("onRecordStop"); }
    public void onFinish() { events.add("onFinish"); }
    public void onResult(String taskId, JSONObject json, String audioPath) {
        result = json;
        // With details the entry reads "onResult " plus the path. taskId is never recorded by any
        // callback.
        events.add(details ? "onResult " + audioPath : "onResult");
    }
    public void onError(String taskId, String code, String message) {
        // The code always goes in, as "onError 500"; the message is added only with details.
        events.add("onError " + code + (details ? " " + message : ""));
    }
    public void onUpload(String taskId) { events.add("onUpload"); }
    public void onCancel() { events.add("onCancel"); }
}
