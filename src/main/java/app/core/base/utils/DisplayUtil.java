/*
 * After init it keeps a reference to the application's DisplayMetrics object itself, so later
 * writes to that object, such as ScreenAdapter's, show through it.
 */
package app.core.base.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Holds the app's display metrics, read once the screen adaptation has run.
 */
public final class DisplayUtil {
    private static DisplayMetrics metrics;

    private DisplayUtil() {
    }

    public static void init(Application application) {
        metrics = application.getResources().getDisplayMetrics();
    }
}
