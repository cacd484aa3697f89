// A stand-in for the Flutter engine's MethodChannel, because the Flutter engine is not served by any
// registry. Calls come from the Dart side of the stand-in (DartExecutor.send) and are answered at
// once or later; invokeMethod hands a call to the Dart side, which records it.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    private final DartExecutor messenger;
    private final String name;
    private final JSONMethodCodec codec;
    private MethodCallHandler handler;

    public MethodChannel(DartExecutor messenger, String name, JSONMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        messenger.setChannel(name, handler == null ? null : this);
    }

    /**
     * Flutter also offers invokeMethod with a Result callback for Dart's answer; this stub has no
     * such form.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.pushed.add(new DartExecutor.Message(name, method, codec.toDart(arguments)));
    }

    /** Runs a call from the Dart side; like Flutter, an exception of the handler becomes an error reply. */
    public void dispatch(String method, Object dartArguments, DartExecutor.Reply reply) {
        Result result = new Result() {
            @Override
            public void success(Object value) {
                reply.set("success", codec.toDart(value), null, null);
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.set("error", codec.toDart(details), code, message);
            }

            @Override
            public void notImplemented() {
                reply.set("notImplemented", null, null, null);
            }
        };
        try {
            handler.onMethodCall(new MethodCall(method, codec.toJava(dartArguments)), result);
        } catch (RuntimeException e) {
            // Flutter also sends the exception's stack trace with this error; this stub sends
            // none.
            result.error("error", e.getMessage(), null);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
