/*
 * Reports whether a path names something that exists on disk; a null or blank path, or one whose
 * check throws, yields false.
 */
package app.util.common;

import java.io.File;

public class FileUtils {
    public static boolean isFileExists(String path) {
        if (path == null || path.trim().length() <= 0) {
            return false;
        }
        try {
            if (!new File(path).exists()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
