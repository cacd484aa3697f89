/*
 * Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), under the minified name the app
 * calls, because that library is not served. It checks Android permissions and requests them
 * through a headless fragment, answering through e_2. Members: d = isGranted, h = with,
 * f = permission, g = request.
 */
package g.o.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class t {

    private final FragmentActivity activity;
    private String[] permissions;

    private t(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses checkSelfPermission for all, unlike XXPermissions, which checks special permissions
     * such as overlay through their settings.
     */
    public static boolean d(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static t h(Context context) {
        // Needs a FragmentActivity, where XXPermissions accepts any Context it can trace to an
        // Activity.
        return new t((FragmentActivity) context);
    }

    public t f(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void g(e_2 callback) {
        // Always asks, where XXPermissions calls b at once when all are already granted.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RequestFragment.class.getName())
                .commitAllowingStateLoss();
    }

    /** Asks once when added, answers the callback and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        e_2 callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without its request: nothing to answer
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.b(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.a(denied, never);
            }
        }
    }
}
