/*
 * Starts one FileDownloader task that writes url to dir + fileName and relays progress, completion
 * and errors to a DownloadListener. The downloader is set up with the application on every call
 * before the task is created. The returned task has already been started.
 */
package app.config2.download;

import com.galvafen.primary.teacher.application.MyApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Downloads one file over FileDownloader; the listener is called on the main thread.
 */
public class AudioDownloader {

    public interface DownloadListener {
        void onComplete();

        /** percent, 0 to 100 */
        void onProgress(int progress);

        void onError(String message);
    }

    /**
     * Saves url to dir + fileName (dir ends with "/") and returns the started task.
     */
    public static BaseDownloadTask download(String url, String dir, String fileName, DownloadListener listener) {
        FileDownloader.setup(MyApplication.getInstance());
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(dir + fileName)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A total of 0 or less gives no progress callback, which also avoids
                        // dividing by zero.
                        if (totalBytes > 0) {
                            // The product is computed as a long, because 30,000,000 bytes times
                            // 100 would overflow an int. For example, 512 of 2048 bytes gives 25.
                            listener.onProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        listener.onComplete();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The message may be null when the throwable carries none.
                        listener.onError(e.getMessage());
                    }
                });
        task.start();
        return task;
    }
}
