/*
 * Drives the app's Flutter engine from the Dart end in Robolectric tests. side returns the cached
 * engine's executor, rebuilding the engine through NativeBridge when it is missing or was built
 * for an earlier test's application. call sends a method through that executor. waitFor then idles
 * the main looper until the reply has a status. engineApp is the state that ties the cached engine
 * to one application.
 */
package testing;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.flutter.bridge.NativeBridge;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The Dart side of the Flutter stand-in, for tests: calls on a channel and waits for the answer. */
public final class Dart {
    /**
     * The application the cached engine was built for; Robolectric gives each test a new one,
     * which forces a rebuild.
     */
    private static Application engineApp;

    private Dart() {
    }

    /** The engine's Dart side; the engine is set up for this test's application as the app does. */
    public static DartExecutor side() {
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("engine_study");
        if (engine == null || engineApp != app) {
            NativeBridge.initEngine(app);
            engineApp = app;
            // Read from the cache again, so initEngine must store the engine under "engine_study"
            // or the next line has no engine.
            engine = FlutterEngineCache.getInstance().get("engine_study");
        }
        return engine.getDartExecutor();
    }

    /** Sends method with JSON arguments on channel and waits until the app replies. */
    public static DartExecutor.Reply call(String channel, String method, String jsonArguments) {
        DartExecutor.Reply reply = side().send(channel, method, jsonArguments);
        // status stays null until the app answers, so the test blocks here and fails after thirty
        // seconds.
        waitFor(() -> reply.status != null);
        return reply;
    }

    /** Runs the main looper until done holds, for at most thirty seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round runs what is queued on the main looper, then sleeps 10 ms so other
            // threads can post their answer.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
