/*
 * A stateless entry point that forwards the application to StatHelper.install.
 */
package app.core.speech.oral.evaluation.analytics;

import android.app.Application;

import oral.evaluation.stat.StatHelper;

/**
 * Event tracking: the same activity watch that OralSdk.init installs.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void init(Application application) {
        StatHelper.install(application);
    }
}
