/*
 * A singleton whose exit ends the whole process with status 0; nothing after that call runs.
 */
package app.config2.download;

/**
 * App-level helper of the update download.
 */
public class DownloadHelper {

    private static final DownloadHelper instance = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return instance;
    }

    /**
     * Quits the app, as a forced update requires when it is not installed.
     */
    public void exit() {
        System.exit(0);
    }
}
