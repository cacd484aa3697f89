/*
 * Overwrites density values so that layouts measured in dp span designWidthDp across the screen.
 * adapt computes the values once from the application's metrics and writes them there. It then
 * registers itself, so every activity created later gets the same values written into its own
 * resources' metrics.
 */
package app.core.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: the screen's width counts as designWidthDp, for the app and every activity
 * created after adapt.
 */
public final class ScreenAdapter implements Application.ActivityLifecycleCallbacks {
    private final float density;
    private final float scaledDensity;

    private ScreenAdapter(float density, float scaledDensity) {
        this.density = density;
        this.scaledDensity = scaledDensity;
    }

    public static void adapt(Application application, float designWidthDp) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // For example, 1080 px wide with designWidthDp 360 gives density 3.0, and densityDpi 3.0 ×
        // 160 = 480.
        float density = metrics.widthPixels / designWidthDp;
        // scaledDensity keeps the user's font scale. System density 2.75 with scaledDensity 3.025
        // (ratio 1.1) gives 3.0 × 1.1 = 3.3.
        ScreenAdapter adapter = new ScreenAdapter(density, density * metrics.scaledDensity / metrics.density);
        adapter.apply(metrics);
        application.registerActivityLifecycleCallbacks(adapter);
    }

    private void apply(DisplayMetrics metrics) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // Truncated to int, so a fractional result loses its remainder.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity's Resources have their own metrics, so each activity needs the values
        // written again when it is created.
        apply(activity.getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
