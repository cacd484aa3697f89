/*
 * Thin wrappers over the AndroidX permission check and request, plus a camera check that tolerates
 * a null context.
 */
package plugin.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result arrives later in the activity's onRequestPermissionsResult, carrying the same
        // requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean isCameraGranted(Context context) {
        // A null context gives false instead of an exception.
        return context != null && hasPermission(context, Manifest.permission.CAMERA);
    }
}
