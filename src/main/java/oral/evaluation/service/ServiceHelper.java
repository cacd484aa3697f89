/*
 * Holds one lazily made single-thread executor. post reads it under the class lock, then runs the
 * task there in posting order, or inline when start has not yet run.
 */
package oral.evaluation.service;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background worker, on which reports are uploaded. Work posted before start runs on
 * the caller's thread.
 */
public final class ServiceHelper {
    private static ExecutorService worker;

    private ServiceHelper() {
    }

    public static synchronized void start(Application application) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public static void post(Runnable task) {
        ExecutorService executor;
        synchronized (ServiceHelper.class) {
            executor = worker;
        }
        // The task runs outside the lock, so a long task never blocks start or other posts.
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }
}
