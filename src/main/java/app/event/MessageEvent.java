/*
 * Plain holder that pairs a string key with any payload and is posted through the default
 * EventBus.
 */
package app.event;

public class MessageEvent {
    public String key;
    public Object data;

    public MessageEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return this.key;
    }

    public Object getData() {
        return this.data;
    }
}
