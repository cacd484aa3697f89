/*
 * Priorities rise from VERBOSE 2 to ERROR 6 in declaration order, so LogFilter and LogPrinter can
 * compare them with >=.
 */
package app.core.speech.oral.evaluation.log.core;

import android.util.Log;

/**
 * Log levels, each carrying its android.util.Log priority.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
