// A stand-in for the Flutter engine's FlutterEngine, because the Flutter engine is not served by any
// registry. It runs no Dart: its DartExecutor is the Dart side a caller drives. Like Flutter, a new
// engine registers the app's plug-ins through io.flutter.plugins.GeneratedPluginRegistrant when the
// app has that class.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ClassNotFoundException e) {
            // an app without plug-ins
        } catch (Exception e) {
            Log.e("FlutterEngine", "GeneratedPluginRegistrant failed to register the plug-ins", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
