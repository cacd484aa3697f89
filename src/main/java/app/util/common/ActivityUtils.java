/*
 * Null-safe liveness checks that reduce a context or fragment to its Activity and test that it is
 * neither finishing nor destroyed.
 */
package app.util.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

public class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean destroyed = false;
        // isDestroyed exists only from API 17, so on older devices isFinishing alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroyed = activity.isDestroyed();
        }
        return !destroyed && !activity.isFinishing();
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Non-Activity contexts, such as the application, have no lifecycle to check here and
        // count as alive.
        if (!(context instanceof Activity)) {
            return true;
        }
        return isActivityAlive((Activity) context);
    }

    public static boolean isFragmentAlive(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        return isActivityAlive(fragment.getActivity());
    }
}
