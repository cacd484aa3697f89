/*
 * Static getters over a lazily captured application context: any getter that needs the context
 * first runs init if it is still null. Every string getter returns "" rather than null, including
 * when the system call throws.
 */
package oral.evaluation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import oral.evaluation.OralSdk;

/**
 * Device and app values read from Android. Several names return the same value (release and
 * getRelease, osVersion and getOSVersion, machine and getMachine, udid and getUdid).
 */
public class DeviceInfo {
    /**
     * This is the application context, not an activity, so keeping it in a static field keeps no
     * screen alive.
     */
    private static Context context;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Takes the Application from OralSdk's singleton, which must already hold it when a getter
     * first runs without an explicit init.
     */
    public static void init() {
        init(OralSdk.Companion.getInstance().getApplication());
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static Context context() {
        if (context == null) {
            init();
        }
        return context;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMac() {
        try {
            // Any failure, such as a missing service or permission, returns "" instead of
            // throwing.
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's versionName.
     */
    public static String getVersion() {
        try {
            // Flags 0 asks for basic package info only, and a missing versionName becomes "".
            return orEmpty(context().getPackageManager()
                    .getPackageInfo(context().getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String release() {
        return getVersion();
    }

    public static String getRelease() {
        return getVersion();
    }

    public static String getOSVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String osVersion() {
        return getOSVersion();
    }

    public static String getBrand() {
        return orEmpty(Build.BRAND);
    }

    public static String getModel() {
        return orEmpty(Build.MODEL);
    }

    public static String machine() {
        // Manufacturer "Maker" and model "M1" give "Maker M1"; with both empty, the result is a
        // single space.
        return orEmpty(Build.MANUFACTURER) + " " + getModel();
    }

    public static String getMachine() {
        return machine();
    }

    @SuppressLint("HardwareIds")
    public static String udid() {
        return orEmpty(Settings.Secure.getString(context().getContentResolver(),
                Settings.Secure.ANDROID_ID));
    }

    public static String getUdid() {
        return udid();
    }

    public static int dp(int dp) {
        // Uses the system display density and rounds half up: at density 2.75, 10 dp gives 27.5 +
        // 0.5, which casts to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns; elsewhere it runs
        // later, once the main looper reaches it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Opens the system installer for the apk, shared through the app's FileProvider.
     */
    public static void installApk(String apkPath) {
        Context ctx = context();
        // The authority is the package name plus ".provider" and must match the manifest's
        // provider. A file outside that provider's configured paths makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", new File(apkPath));
        // NEW_TASK is needed when starting from the application context, and the read grant lets
        // the installer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }
}
