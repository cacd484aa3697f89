/*
 * Forwards plug-in toast requests to the app's ToastUtils: show uses the default position and
 * showCenter the centered one.
 */
package plugin.base.util;

import android.content.Context;

import app.ui.dialog.ToastUtils;

/** The plug-ins' toasts, shown through the app's ToastUtils (which uses the application context). */
public class ToastUtil {
    public static void show(Context context, String content) {
        ToastUtils.showToast(content);
    }

    public static void showCenter(Context context, String content) {
        ToastUtils.showToastCenter(content);
    }
}
