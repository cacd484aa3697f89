/*
 * Wraps the default EventBus: subscribers register and unregister through it, and each post wraps
 * a string key and optional data in a MessageEvent, with postEvent sending null data.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(String event) {
        postEventWithData(event, null);
    }

    public static void postEventWithData(String event, Object data) {
        EventBus.getDefault().post(new MessageEvent(event, data));
    }

}
