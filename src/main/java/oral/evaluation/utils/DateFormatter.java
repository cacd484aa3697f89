/*
 * Formats and parses a fixed time pattern with milliseconds.
 */
package oral.evaluation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time text of logs and reports, e.g. "2024-05-01 09:05:03.120".
 */
public final class DateFormatter {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    private DateFormatter() {
    }

    public static String format(Date date) {
        // A new SimpleDateFormat is made on each call because one shared instance is not safe
        // across threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /**
     * Returns null when the text is not a time in this format.
     */
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
