/*
 * Registers ActivityStackManager's lifecycle callbacks on an Application at most once: installing
 * the same Application again does nothing, while a different one is registered as well.
 */
package oral.evaluation.stat;

import android.app.Application;

import app.main.framework.activity.ActivityStackManager;

/**
 * Watches the app's activities through ActivityStackManager, once per application.
 */
public final class StatHelper {
    private static Application installed;

    private StatHelper() {
    }

    public static synchronized void install(Application application) {
        if (installed != application) {
            installed = application;
            application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        }
    }
}
