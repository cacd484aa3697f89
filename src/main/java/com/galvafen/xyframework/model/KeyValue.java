/*
 * A public, mutable pair whose value may be any object.
 */
package com.galvafen.xyframework.model;

/**
 * 键值对，值以字符串读出
 */
public class KeyValue {
    public String key;
    public Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValueStr() {
        // Null stays null and anything else goes through String.valueOf, so an Integer 42 reads as
        // "42".
        return value == null ? null : String.valueOf(value);
    }
}
