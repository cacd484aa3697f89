/*
 * Turns Bugly crash reporting on or off at start-up and registers the app under appId only when it
 * is on.
 */
package oral.evaluation.util.bugly;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reporting through Bugly; with enable false Bugly stays off.
 */
public final class BuglyHelper {
    private BuglyHelper() {
    }

    public static void init(Application application, String appId, boolean enable) {
        // This runs before the enable check, so a false value also switches Bugly off explicitly.
        CrashReport.enableBugly(enable);
        if (enable) {
            CrashReport.initCrashReport(application, appId, false);
        }
    }
}
