/*
 * Forwards a crash to ReportManager.reportError with module "crash", the message as the error code
 * and the stack as the content.
 */
package app.main.sdk.oral.evaluation.report.crash;

import app.main.sdk.oral.evaluation.report.event.upload.ReportManager;

/**
 * A crash goes to the error stream as module "crash", with its message and stack.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void reportCrash(String message, String stack) {
        ReportManager.getInstance().reportError("crash", message, stack);
    }
}
