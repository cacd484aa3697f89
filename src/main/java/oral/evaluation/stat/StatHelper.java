package oral.evaluation.stat;

import android.app.Application;

import app.main.framework.activity.ActivityStackManager;

/**
 * Watches the app's activities through ActivityStackManager, once per process.
 */
public final class StatHelper {
    private static boolean installed;

    private StatHelper() {
    }

    public static synchronized void install(Application application) {
        if (!installed) {
            installed = true;
            application.registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        }
    }
}
