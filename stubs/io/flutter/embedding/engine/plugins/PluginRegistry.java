// A stand-in for the Flutter engine's plug-in registry, because the Flutter engine is not served by any
// registry: it attaches each added plug-in to the engine, and ActivityAware plug-ins to the activity
// that shows the engine.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class PluginRegistry {
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private Activity activity;

    public PluginRegistry(Context applicationContext, FlutterEngine engine) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, engine);
    }

    /** Like Flutter, a second plug-in of the same class is ignored. */
    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) return;
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
        }
    }

    public void attachToActivity(Activity activity) {
        if (this.activity != null) detachFromActivity(this.activity);
        this.activity = activity;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
        }
    }

    /** Like Flutter, only the activity attached last detaches the plug-ins. */
    public void detachFromActivity(Activity activity) {
        if (this.activity != activity) return;
        this.activity = null;
        // This stub never calls onDetachedFromActivityForConfigChanges or
        // onReattachedToActivityForConfigChanges, which Flutter uses on a configuration change in
        // place of a full detach and attach.
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
    }

    private ActivityPluginBinding activityBinding() {
        final Activity current = activity;
        return () -> current;
    }
}
