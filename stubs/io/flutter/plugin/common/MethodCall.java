// A stand-in for the Flutter engine's MethodCall, because the Flutter engine is not served by any
// registry.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's MethodCall, this one has no argument(key) or hasArgument(key).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }
}
