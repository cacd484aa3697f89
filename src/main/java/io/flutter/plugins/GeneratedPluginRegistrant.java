/*
 * Adds three plug-in instances to the engine's plug-in registry in a fixed order. Each call
 * creates fresh instances, so every engine gets plug-ins of its own.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import app.aliyun.oss.AliOssPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import plugin.answer.AnswerPaperPlugin;
import plugin.base.BaseMcPlugin;

/**
 * The app's plug-in registrant, as Flutter's tooling generates it: a new FlutterEngine calls
 * registerWith, which attaches each plug-in to the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BaseMcPlugin());
        flutterEngine.getPlugins().add(new AnswerPaperPlugin());
        flutterEngine.getPlugins().add(new AliOssPlugin());
    }
}
