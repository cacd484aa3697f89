/*
 * Keeps a static handle to itself and runs two start-up stages in order, the second only when a
 * stored flag allows it.
 */
package com.galvafen.primary.teacher.application;

import android.app.Application;

import oral.storage.crypto.CipherManager;

/**
 * The application: holds the instance that FilePaths and the downloads read, runs the base set-up
 * on every start, and the post-consent set-up (Flutter engine, SDKs) once the privacy agreement
 * has been accepted on an earlier launch. The first launch runs it from SplashActivity.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before either stage runs, so code they call can already reach getInstance.
        instance = this;
        app.config.AppInitializer.Companion.getInstance().init(this);
        // Boolean.TRUE.equals is false for a missing value or any non-Boolean, so only a stored
        // true runs the second stage.
        if (Boolean.TRUE.equals(CipherManager.getInstance().get("agree_privacy"))) {
            app.init.AppInitializer.Companion.getInstance().init(this);
        }
    }
}
