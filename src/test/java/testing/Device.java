/*
 * Sets up the Android parts around the app under Robolectric. serveDownloadsInProcess binds
 * FileDownloader to a service created in this process and routes its messages straight to the app
 * side. forgetFileProviderRoots empties FileProvider's static cache of roots, and toastText reads
 * the latest toast. Both resets clear static state that outlives a test, so they belong at the
 * start of each test, before the app downloads or shares a file. waitWithClock pumps the main
 * looper with its clock moving.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galvafen.primary.teacher.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The device around the app, for tests: downloads (FileDownloader), shared files (FileProvider) and toasts. */
public final class Device {
    private Device() {
    }

    /** Binds FileDownloader to its service in this process (a device runs it in another), past a test's old binding. */
    public static void serveDownloadsInProcess() {
        // An app context here means an earlier test bound the downloader; unbinding first lets
        // this test's binding be made afresh.
        if (FileDownloadHelper.getAppContext() != null) FileDownloader.getImpl().unBindService();
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = FileDownloadService.SeparateProcessService.class;
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // A bindService call for that component now receives this service's binder directly, as if
        // the system had connected it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        // one process: the service's events go straight to the app's side
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Drops the dirs FileProvider keeps from a past test's application. */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map of authority to path roots, filled from the
        // context that first asked; once cleared, the roots are read again from this test's
        // application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper, its clock going on too (the downloader's messages come delayed), until done holds. */
    public static void waitWithClock(BooleanSupplier done) {
        Dart.waitFor(() -> {
            // Each round moves the looper's clock 20 ms ahead and runs what falls due, which plain
            // idling would leave waiting; Dart.waitFor still caps the whole wait at thirty seconds
            // of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The text of the app's latest toast (ToastUtils shows it in its own view). */
    public static String toastText() {
        // Throws when there is no toast, or when the latest one has no view with tv_content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }
}
