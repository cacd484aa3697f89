/*
 * Asks the connectivity service, reached through OralSdk's application, whether the active network
 * is connected. isConnected is a second name for the same check.
 */
package app.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import oral.evaluation.OralSdk;

public class NetworkUtil {

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) OralSdk.Companion.getInstance()
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
