/*
 * Tracks the app's activities in a list whose last element is the one shown most recently, through
 * lifecycle callbacks once registered with the Application. Created and resumed activities move to
 * the end and destroyed ones are removed. Every resume also passes the activity's simple class
 * name to OralSdk's addPage, whose page history ReportManager attaches to each report.
 */
package app.main.framework.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import oral.evaluation.OralSdk;

/**
 * Keeps the app's live activities, the last shown on top, and adds each screen shown to
 * OralSdk's page history.
 */
public final class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * Guarded by this object's lock: each method that touches the list is synchronized, or goes
     * through one that is.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * The activity shown last that is not yet destroyed, or null.
     */
    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list once, so an activity added again moves to
        // the end instead of appearing twice.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reuses the move-to-end step, so returning to an older activity makes it current again;
        // for example, [A, B] becomes [B, A] when A resumes.
        onActivityCreated(activity, null);
        // Called on every resume, so switching back and forth between two screens calls addPage
        // each time.
        OralSdk.Companion.getInstance().addPage(activity.getClass().getSimpleName());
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
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
