/*
 * Small text helpers: reading a string resource through OralSdk's application, and removing
 * anything shaped like a tag.
 */
package app.util;

import android.text.TextUtils;

import oral.evaluation.OralSdk;

public class HtmlUtils {

    public static String getString(int resId) {
        return OralSdk.Companion.getInstance().getApplication().getString(resId);
    }

    /**
     * "<t>Title</t>" gives "Title".
     */
    public static String stripTags(String html) {
        // Removes every run from < to the next >, including text that is not markup; for example,
        // "a < b > c" becomes "a  c". Null gives "".
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }

    /**
     * True when the text keeps visible characters once its tags are stripped.
     */
    public static boolean isValid(String html) {
        // Text that is only whitespace or only tags is not valid; for example, "<br> " gives
        // false.
        return !TextUtils.isEmpty(stripTags(html).trim());
    }
}
