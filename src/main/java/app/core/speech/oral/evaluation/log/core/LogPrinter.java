/*
 * An output for LogUtil: write checks isLoggable first, then print passes the text unchanged to
 * Log.println.
 */
package app.core.speech.oral.evaluation.log.core;

import android.util.Log;

/**
 * A LogUtil adapter that prints to logcat the logs at its level and above.
 */
public class LogPrinter {
    private final LogLevel level;

    public LogPrinter(LogLevel level) {
        this.level = level;
    }

    /**
     * Level DEBUG (3) lets DEBUG and above through and rejects VERBOSE (2).
     */
    public boolean isLoggable(int priority) {
        return priority >= level.getPriority();
    }

    public void print(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
