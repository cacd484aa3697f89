/*
 * Extracts file names from URLs.
 */
package plugin.base.util;

/**
 * Url helpers.
 */
public class UrlUtils {

    /**
     * The last path segment of url, without query or fragment: "http://h/a/app.apk?v=2" gives
     * "app.apk".
     */
    public static String toFileName(String url) {
        // Limit 2 cuts at the first ? or #. A url with no slash comes back whole, and one ending
        // in / gives "".
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
