/*
 * Wraps Intent creation and startActivity so a screen can be started from any Context; the
 * two-argument form passes no extras.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity, with optional extras. A context that is not an Activity (the Application)
 * needs FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityLauncher {

    public static void start(Context context, Class<?> cls) {
        start(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Without this flag, startActivity from a non-Activity context throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
