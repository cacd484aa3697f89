package app.event;

import o.c.a.c;

public class EventBusHelper {
    public static void register(Object subscriber) {
        c.c().o(subscriber);
    }

    public static void unregister(Object subscriber) {
        c.c().q(subscriber);
    }

    /**
     * Sends null data, so receivers must handle a null getData().
     */
    public static void postEvent(String event) {
        postEventWithData(event, null);
    }

    public static void postEventWithData(String event, Object data) {
        c.c().k(new MessageEvent(event, data));
    }

}
