/*
 * Contract for extra handlers of the base method channel. A plug-in identifies itself by a key and
 * reports through its boolean result whether it answered a call.
 */
package plugin.base;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * A listener of BaseMcPlugin: it is offered every method the base channel does not know, under the
 * key it registers with.
 */
public abstract class BasePlugin {
    public abstract String getListenerKey();

    /** Returns true when this plugin owns the call and answers it. */
    public abstract boolean onMethodCallHandled(MethodCall call, MethodChannel.Result result);
}
