/*
 * Null-tolerant readers of file size and time, plus a delete that first checks existence through
 * FileUtils.
 */
package app.base.util;

import java.io.File;

import app.util.common.FileUtils;

public class FileUtil {

    public static boolean exists(String path) {
        return FileUtils.isFileExists(path);
    }

    /**
     * Bytes, 0 for a missing file.
     */
    public static long getFileSize(File file) {
        return file == null ? 0 : file.length();
    }

    /**
     * Milliseconds since the epoch, 0 for a missing file.
     */
    public static long getLastModified(File file) {
        return file == null ? 0 : file.lastModified();
    }

    public static boolean delete(String path) {
        // Returns false without touching the disk when the path is absent; otherwise it reports
        // whether File.delete succeeded.
        return exists(path) && new File(path).delete();
    }
}
