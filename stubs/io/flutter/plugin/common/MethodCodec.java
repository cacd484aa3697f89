// A stand-in for the Flutter engine's MethodCodec, because the Flutter engine is not served by any
// registry. No bytes travel here: the Dart side's values are JSON values (JSONObject, JSONArray,
// String, Boolean, Number or null) and a codec turns them into what the handlers receive and back.
package io.flutter.plugin.common;

public interface MethodCodec {
    /** A JSON value sent by Dart, as the Java handler receives it. */
    Object toJava(Object dartValue);

    /** A value the Java side sends, as Dart receives it; throws where Flutter's codec throws. */
    Object toDart(Object javaValue);
}
