/*
 * Every static and Logger entry point funnels into write, which asks the filter once per call
 * whether the priority passes. A passing log gets any throwable's stack trace added. It is then
 * printed to each adapter whose own level allows it, with caller frames appended only for
 * adapters. Finally it is always stored through LogManager, even when no adapter is registered.
 * Adapters, filter and stack depth are process-wide and can be changed at any time from any
 * thread.
 */
package app.core.speech.oral.evaluation.log.core;

import android.text.TextUtils;
import android.util.Log;

import com.galvafen.android.lib.base.model.LogData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.logging.LogManager;

/**
 * The app's logger. Every log that passes the filter goes to each adapter (with stackDepth caller
 * frames appended) and is kept in the log store under LogData.TYPE_LOG, where queryLogs finds it.
 */
public final class LogUtil {
    /** Instance form for callers that write LogUtil.instance.error(...) or LogUtil.logger.info(...). */
    public static final Logger instance = new Logger();
    public static final Logger logger = instance;

    /**
     * Copy-on-write, so adding an adapter during a log call does not disturb the loop over
     * adapters.
     */
    private static final List<LogPrinter> adapters = new CopyOnWriteArrayList<>();
    /**
     * null means no filtering. volatile makes a filter set on one thread apply to logs from
     * others.
     */
    private static volatile LogFilter filter;
    /**
     * Starts at 0, so no caller frames are appended until setStackDepth is called.
     */
    private static volatile int stackDepth;

    private LogUtil() {
    }

    public static void addAdapter(LogPrinter adapter) {
        adapters.add(adapter);
    }

    public static void setStackDepth(int depth) {
        stackDepth = depth;
    }

    public static void setFilter(LogFilter logFilter) {
        filter = logFilter;
    }

    public static List<LogData> queryLogs(String key, int type) {
        // Delegates to the same LogManager store that write adds to.
        return LogManager.Companion.getInstance().query(key, type);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    /**
     * level is a level name or its first letter ("D", "info", "E"...); anything else logs as INFO.
     */
    public static void log(String level, String tag, String msg) {
        // Only the first character counts, compared upper-cased against "VDIWE". Those letters
        // follow Log's order, so VERBOSE (2) plus the index gives the priority: "warn" starts with
        // 'W', index 3, giving 5, which is Log.WARN. An empty or null level, or a first letter
        // such as 'X', gives index -1 and INFO.
        int index = TextUtils.isEmpty(level) ? -1 : "VDIWE".indexOf(Character.toUpperCase(level.charAt(0)));
        write(index < 0 ? Log.INFO : Log.VERBOSE + index, tag, msg, null);
    }

    public static void log(int priority, String tag, String msg, String extra) {
        // A non-empty extra goes on a new line after msg; a null or empty extra leaves msg alone.
        write(priority, tag, TextUtils.isEmpty(extra) ? msg : msg + "\n" + extra, null);
    }

    /**
     * print and record below are further names for log(tag, msg) at INFO.
     */
    public static void print(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void record(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logWarn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void logException(String tag, Throwable tr) {
        // The throwable's toString becomes the message and its trace is appended. A null tr gives
        // "null" and no trace.
        write(Log.ERROR, tag, String.valueOf(tr), tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        // Read into a local, so the null check and the call use the same filter even if setFilter
        // runs meanwhile.
        LogFilter current = filter;
        if (current != null && !current.isLoggable(priority)) {
            return;
        }
        // A null msg becomes "null" either way, and a throwable's full trace follows on new lines.
        // This text, without caller frames, is what gets stored.
        String text = tr == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(tr);
        // Frames are collected only when some adapter may print them; the store never gets them.
        if (!adapters.isEmpty()) {
            StringBuilder printed = new StringBuilder(text);
            // The trace starts inside write, so frames of LogUtil and of its nested Logger, whose
            // class name starts with LogUtil's, are skipped. The next stackDepth frames are the
            // caller and its callers; for example, depth 1 appends just the line that called
            // LogUtil.
            StackTraceElement[] frames = new Throwable().getStackTrace();
            for (int i = 0, n = 0; i < frames.length && n < stackDepth; i++) {
                if (!frames[i].getClassName().startsWith(LogUtil.class.getName())) {
                    printed.append("\n\tat ").append(frames[i]);
                    n++;
                }
            }
            // Each adapter applies its own level on top of the filter, so a WARN printer shows
            // only the WARN and ERROR logs that passed.
            for (LogPrinter adapter : adapters) {
                if (adapter.isLoggable(priority)) {
                    adapter.print(priority, tag, printed.toString());
                }
            }
        }
        // Stored after printing, whatever the adapters or their levels, but only for logs the
        // filter let through.
        LogManager.Companion.getInstance().add(LogData.TYPE_LOG, tag, text);
    }

    /**
     * The same logger in instance form; a class cannot hold a static and an instance method of one
     * signature.
     */
    public static final class Logger {
        public void debug(String tag, String msg) {
            write(Log.DEBUG, tag, msg, null);
        }

        public void info(String tag, String msg) {
            write(Log.INFO, tag, msg, null);
        }

        public void warn(String tag, String msg) {
            write(Log.WARN, tag, msg, null);
        }

        public void error(String tag, String msg) {
            write(Log.ERROR, tag, msg, null);
        }

        /**
         * Like logException: the throwable's toString is the message and its trace follows.
         */
        public void error(String tag, Throwable tr) {
            write(Log.ERROR, tag, String.valueOf(tr), tr);
        }
    }
}
