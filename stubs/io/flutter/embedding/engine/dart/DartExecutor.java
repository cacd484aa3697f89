// A stand-in for the Flutter engine's DartExecutor, because the Flutter engine is not served by any
// registry. It runs no Dart. It is the Dart side for whoever drives the app (a test, the README's
// example): send() makes a method call with JSON arguments on a named channel and returns its Reply,
// filled when the app answers (at once or later); pushed holds, in order, every call the app invoked
// on a channel (MethodChannel.invokeMethod).
package io.flutter.embedding.engine.dart;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {
    public final List<Message> pushed = new ArrayList<>();
    private final Map<String, MethodChannel> channels = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // no Dart to run: calls come through send()
    }

    public void setChannel(String name, MethodChannel channel) {
        if (channel == null) channels.remove(name);
        else channels.put(name, channel);
    }

    /**
     * Dart calls method on channel with jsonArguments (JSON text such as {"path":"/a"}, "text", true,
     * or null). A channel without a handler answers notImplemented, as Dart's MissingPluginException.
     */
    public Reply send(String channel, String method, String jsonArguments) {
        Object arguments;
        try {
            arguments = jsonArguments == null ? null : new JSONTokener(jsonArguments).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Reply reply = new Reply();
        MethodChannel target = channels.get(channel);
        if (target == null) reply.set("notImplemented", null, null, null);
        else target.dispatch(method, arguments, reply);
        return reply;
    }

    static String json(Object value) {
        return value instanceof String ? JSONObject.quote((String) value).replace("\\/", "/") : String.valueOf(value);
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    /** A call the app made to Dart; arguments as Dart receives them (a JSON value or null). */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        public Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + json(arguments);
        }
    }

    /**
     * The app's answer to one call: status is null until it comes, then "success" (value is the
     * result as Dart receives it), "error" (code, message, value = details) or "notImplemented".
     */
    public static final class Reply {
        public String status;
        public Object value;
        public String code;
        public String message;

        public void set(String status, Object value, String code, String message) {
            if (this.status != null) throw new IllegalStateException("Reply already submitted");
            this.status = status;
            this.value = value;
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            if (status == null) return "pending";
            if ("error".equals(status)) return "error " + code + " " + message + " " + json(value);
            return "success".equals(status) ? "success " + json(value) : status;
        }
    }
}
