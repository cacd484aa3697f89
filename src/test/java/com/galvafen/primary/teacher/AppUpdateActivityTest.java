/*
 * Runs AppUpdateActivity against a local MockWebServer. The server serves a fixed random 512 KiB
 * body in ranged, throttled chunks, or a 404 while serverDown is true. Each test starts the
 * activity with a download URL, release notes and a version, then works its update dialog. The
 * cases are a failed download; a retried download that shows progress, writes app.apk to the cache
 * dir and goes through the unknown-sources permission to an install intent; and the cancel, forced
 * and storage-denied paths.
 */
package com.galvafen.primary.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.security.Permission;
import java.util.*;
import java.util.concurrent.TimeUnit;

import app.common.FilePaths;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from a Random seeded with 1, so the downloaded file can be compared byte for byte.
     */
    private final byte[] apk = new byte[512 * 1024];
    /**
     * Read on the server's dispatcher thread, hence volatile. It starts true so the first download
     * fails.
     */
    private volatile boolean serverDown = true;

    @Before
    public void setUp() throws Exception {
        FilePaths.createDirs();
        // Clears file-provider roots left from earlier tests and registers free space for the
        // cache dir's file system.
        Device.forgetFileProviderRoots();
        ShadowStatFs.registerStats(FilePaths.CACHE_DIR, 1024, 1024, 1024);
        new Random(1).nextBytes(apk);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (serverDown) return new MockResponse().setResponseCode(404);
                // Parses a header of the form 'bytes=from-to'. substring(6) drops 'bytes=', and
                // split with -1 keeps an empty 'to', which means to the end; for example,
                // 'bytes=1000-' serves 1000 through 524287.
                String[] range = r.getHeader("Range").substring(6).split("-", -1);
                int from = Integer.parseInt(range[0]), to = range[1].isEmpty() ? apk.length - 1 : Integer.parseInt(range[1]);
                return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + apk.length)
                        .setBody(new Buffer().write(apk, from, to - from + 1)).throttleBody(64 * 1024, 40, TimeUnit.MILLISECONDS);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Device.serveDownloadsInProcess();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private AppUpdateActivity start(boolean force) {
        // The two note lines give the two rows asserted in the content list.
        Intent intent = new Intent(app, AppUpdateActivity.class).putExtra("ForceUpdate", force)
                .putExtra("downloadUrl", "http://127.0.0.1:" + server.getPort() + "/v2/app.apk?v=2")
                .putExtra("note", "1. faster\n2. fixes").putExtra("lastVersion", "2.0.0");
        return Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
    }

    private static View dialogView(AppUpdateActivity a, int id) {
        return a.updateDialog.requireView().findViewById(id);
    }

    @Test
    public void updateFailsThenIsRetriedDownloadedWithProgressAndInstalled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Install permission is withheld so that the finished download has to ask for it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        AppUpdateActivity a = start(false);
        assertEquals("2.0.0", ((TextView) dialogView(a, R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) dialogView(a, R.id.rv_update_content)).getAdapter().getItemCount());
        // With the server down the download fails, the dialog is dropped and a toast starting with
        // the download_failed text appears.
        dialogView(a, R.id.tv_retry_update).performClick();
        Device.waitWithClock(() -> a.updateDialog == null);
        assertTrue(Device.toastText().startsWith(a.getString(R.string.download_failed) + ":"));

        serverDown = false;
        AppUpdateActivity b = start(false);
        dialogView(b, R.id.tv_retry_update).performClick();
        boolean[] midway = {false};
        // Polls while the download runs and records whether the percent label ever showed 1 to 99
        // percent. The wait ends once the activity asks for a permission, after the file is
        // complete.
        Device.waitWithClock(() -> {
            if (b.updateDialog != null) midway[0] |= ((TextView) dialogView(b, R.id.tv_update_percent)).getText().toString()
                    .matches("正在下载新版本 : ([1-9]|[1-9][0-9])%");
            return shadowOf(b).getLastRequestedPermission() != null;
        });
        assertTrue(midway[0]);
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(FilePaths.CACHE_DIR, "app.apk")));
        assertEquals(b.getString(R.string.install_apk_first), Device.toastText());

        ShadowActivity.PermissionsRequest asked = shadowOf(b).getLastRequestedPermission();
        // Denying request 690 opens the unknown app sources settings. Once installs are allowed
        // and that result returns, an install intent for the provider URI of app.apk starts and
        // the activity finishes.
        assertEquals(690, asked.requestCode);
        b.onRequestPermissionsResult(690, asked.requestedPermissions, new int[]{-1});
        ShadowActivity.IntentForResult settings = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(b).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galvafen.primary.teacher.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/app.apk"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void cancelFinishesAForcedUpdateHasNoCancelAndExitsWithoutStorage() {
        AppUpdateActivity a = start(false);
        dialogView(a, R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A forced update hides cancel. With storage denied, retry asks for storage under request
        // code 55.
        AppUpdateActivity forced = start(true);
        assertEquals(View.GONE, dialogView(forced, R.id.btn_cancel).getVisibility());
        dialogView(forced, R.id.tv_retry_update).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(forced).getLastRequestedPermission();
        assertEquals(55, asked.requestCode);
        // A SecurityManager that throws on checkExit turns System.exit into an exception the test
        // can catch, recording status 0. The previous manager is put back in finally.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            forced.onRequestPermissionsResult(55, asked.requestedPermissions, new int[]{-1, -1});
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals(0, exit[0]);
        } finally {
            System.setSecurityManager(before);
        }
        // The storage_permission toast is shown, and the activity is not finishing, because exit
        // was attempted instead.
        assertEquals(forced.getString(R.string.store_permission), Device.toastText());
        assertFalse(forced.isFinishing());
    }
}
