/*
 * Initializes MMKV, which CipherManager needs before it opens its store.
 */
package plugin.base.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class StorageUtil {
    /** Opens the key-value store under oral.storage.StorageHolder, which the plug-ins share with the app. */
    public static void init(Context context) {
        // A null context is skipped silently.
        if (context != null) {
            MMKV.initialize(context);
        }
    }
}
