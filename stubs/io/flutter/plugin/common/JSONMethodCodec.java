// A stand-in for the Flutter engine's JSONMethodCodec, because the Flutter engine is not served by any
// registry. No bytes travel here: the Dart side's values are JSON values, and handlers receive them as
// JSONObject, JSONArray, String, Boolean, Number or null; replies are wrapped as Flutter wraps them
// (maps and lists become JSON, an object of another kind becomes null).
package io.flutter.plugin.common;

import org.json.JSONObject;

public final class JSONMethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    /** A JSON value sent by Dart, as the Java handler receives it. */
    Object toJava(Object dartValue) {
        return dartValue == JSONObject.NULL ? null : dartValue;
    }

    /** A value the Java side sends, as Dart receives it. */
    Object toDart(Object javaValue) {
        Object wrapped = JSONObject.wrap(javaValue);
        return wrapped == JSONObject.NULL ? null : wrapped;
    }
}
