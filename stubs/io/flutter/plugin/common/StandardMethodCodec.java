// A stand-in for the Flutter engine's StandardMethodCodec, because the Flutter engine is not served by
// any registry. Handlers receive maps as HashMap and lists as ArrayList; a reply of a type the standard
// codec cannot write throws, as in Flutter.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    @Override
    public Object toJava(Object dartValue) {
        if (dartValue instanceof JSONObject) {
            JSONObject json = (JSONObject) dartValue;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(json.opt(key)));
            }
            return map;
        }
        if (dartValue instanceof JSONArray) {
            JSONArray json = (JSONArray) dartValue;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) list.add(toJava(json.opt(i)));
            return list;
        }
        return dartValue == JSONObject.NULL ? null : dartValue;
    }

    @Override
    public Object toDart(Object javaValue) {
        check(javaValue);
        Object wrapped = JSONObject.wrap(javaValue);
        return wrapped == JSONObject.NULL ? null : wrapped;
    }

    private static void check(Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                check(e.getKey());
                check(e.getValue());
            }
        } else if (value instanceof List) {
            for (Object item : (List<?>) value) check(item);
        } else if (!(value == null || value instanceof Boolean || value instanceof Number
                || value instanceof String || value.getClass().isArray())) {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }
}
