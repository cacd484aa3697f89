/*
 * Requests one runtime permission through a pending static callback. start normalises the name and
 * then either answers at once or opens this activity. The activity's buttons, Back and the result
 * handler all end in answer, which delivers the result and closes the screen.
 */
package com.lanvinia.flutter_xybasemc_plugin.authority;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanvinia.flutter_xybasemc_plugin.R$id;
import com.lanvinia.flutter_xybasemc_plugin.R$layout;

import java.util.Locale;

/**
 * A translucent screen (AppTheme_TranslucentTheme) that explains and asks for one permission and
 * answers through the callback: true when granted, false when refused, cancelled or left with Back.
 * A permission already granted is answered at once without the screen.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSION = "permission";
    /**
     * Holds only the latest request, so a second start before the first is answered replaces it.
     */
    private static Callback callback;

    /** permission: an Android permission name, or its last part such as "camera". */
    public static void start(Context context, String permission, Callback callback) {
        // "camera" becomes "android.permission.CAMERA", and a name containing a dot is used
        // unchanged.
        String name = permission.contains(".") ? permission : "android.permission." + permission.toUpperCase(Locale.ROOT);
        // A permission already granted is answered synchronously, before start returns, and no
        // callback is stored.
        if (ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        PermissionsActivity.callback = callback;
        Intent intent = new Intent(context, PermissionsActivity.class).putExtra(EXTRA_PERMISSION, name);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** camera: true asks for the camera, false for storage. Without an activity the answer is false. */
    public static void start(Activity activity, boolean camera, Callback callback) {
        if (activity == null) {
            callback.onResult(false);
            return;
        }
        start(activity, camera ? Manifest.permission.CAMERA : Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_permissions_apply);
        // The label shows the text after the last dot, for example CAMERA for
        // android.permission.CAMERA.
        final String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        ((TextView) findViewById(R$id.tv_storage)).setText(permission.substring(permission.lastIndexOf('.') + 1));
        findViewById(R$id.textView2).setOnClickListener(v -> answer(false));
        // Request code 1 is not checked on return; any permission result goes to answer.
        findViewById(R$id.textView3).setOnClickListener(v -> ActivityCompat.requestPermissions(this, new String[]{permission}, 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as refused. Only the
        // first entry is read because only one permission is asked for.
        answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onBackPressed() {
        // super is not called, but answer finishes the activity itself.
        answer(false);
    }

    private void answer(boolean granted) {
        Callback pending = callback;
        // Because the field is cleared before the call, a later answer, such as Back after the
        // result, finds null and only finishes.
        callback = null;
        if (pending != null) {
            pending.onResult(granted);
        }
        finish();
    }

    public interface Callback {
        void onResult(boolean granted);
    }
}
