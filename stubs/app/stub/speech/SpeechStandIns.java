// Part of the speech SDK stand-ins (com.xs.SingEngine, com.zhiyan.speech_eval_sdk.SpeechEval): the helpers
// both share. The "microphone" is an audio file of 16-bit mono PCM, a WAV header skipped; its volume is the
// RMS level in percent of full scale; a text's words are its runs of letters, digits and apostrophes.
package app.stub.speech;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SpeechStandIns {
    private SpeechStandIns() {
    }

    /** The PCM samples of the file at path, or null when there is none. */
    public static byte[] readPcm(String path) {
        if (path == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            boolean wav = data.length >= 44 && "RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII));
            return Arrays.copyOfRange(data, wav ? 44 : 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** 0 to 100. */
    public static double volume(byte[] pcm) {
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return pcm.length < 2 ? 0 : Math.sqrt(sum / (pcm.length / 2)) * 100 / 32768;
    }

    /** The item's "text" where it is an object, else the item itself; "" where there is none. */
    public static String textAt(JSONArray array, int index) {
        Object item = array == null ? null : array.opt(index);
        return item instanceof JSONObject ? ((JSONObject) item).optString("text") : item == null ? "" : item.toString();
    }

    public static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.split("[^\\p{L}\\p{N}']+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
