// A stand-in for the Flutter engine's JSONMethodCodec, because the Flutter engine is not served by any
// registry. Handlers receive JSONObject, JSONArray, String, Boolean, Number or null; replies are
// wrapped as Flutter wraps them (maps and lists become JSON, an object of another kind becomes null).
package io.flutter.plugin.common;

import org.json.JSONObject;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    @Override
    public Object toJava(Object dartValue) {
        return dartValue == JSONObject.NULL ? null : dartValue;
    }

    @Override
    public Object toDart(Object javaValue) {
        Object wrapped = JSONObject.wrap(javaValue);
        return wrapped == JSONObject.NULL ? null : wrapped;
    }
}
