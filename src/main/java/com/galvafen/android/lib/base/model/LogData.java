/*
 * An immutable value for one row of the log store. The type constants separate plain logs from the
 * three report streams, and LogManager stores rows by type and filters on it.
 */
package com.galvafen.android.lib.base.model;

/**
 * One record of the log store: when (DateFormatter text), which type, its tag and content.
 */
public class LogData {
    /** Logs written through LogUtil. */
    public static final int TYPE_LOG = 0;
    /** Reports of the event stream (ReportManager.reportEvent and report). */
    public static final int TYPE_EVENT = 1;
    /** Reports of the error stream (ReportManager.reportError, CrashReporter). */
    public static final int TYPE_ERROR = 2;
    /** Reports of the oral-evaluation engine stream (ReportManager.reportOralEvaluate). */
    public static final int TYPE_ENGINE = 3;

    /**
     * All fields are final and set only by the constructor, in the column order that
     * LogManager.query reads.
     */
    private final String time;
    private final int type;
    private final String tag;
    private final String content;

    public LogData(String time, int type, String tag, String content) {
        this.time = time;
        this.type = type;
        this.tag = tag;
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    public String toLogString() {
        // Time and tag go on the first line and content on the next; for example, time "t", tag
        // "crash" and content "x" give "t crash", a newline, then "x". A null tag prints as
        // "null".
        return time + " " + tag + "\n" + content;
    }
}
