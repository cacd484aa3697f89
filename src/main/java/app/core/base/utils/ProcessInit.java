/*
 * Must run before any WebView is created in the process, because setDataDirectorySuffix only takes
 * effect then. The main process, whose name equals the package name, keeps the default directory,
 * and below API 28 nothing happens.
 */
package app.core.base.utils;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

/**
 * Per-process set-up: a process other than the main one gets its own WebView data directory,
 * since Android 9 refuses to share one between processes.
 */
public final class ProcessInit {
    private ProcessInit() {
    }

    public static void init(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = Application.getProcessName();
            if (process != null && !process.equals(application.getPackageName())) {
                WebView.setDataDirectorySuffix(process);
            }
        }
    }
}
