/*
 * Builds the backend API lazily from the stored user record and caches it in a double-checked
 * singleton. getApi and clear share the instance lock, so a rebuild never overlaps a clear. After
 * clear, the next getApi reads the record again.
 */
package app.api;

import app.network.http.RetrofitManager;
import oral.storage.crypto.CipherManager;

/**
 * Keeps the API service built for the stored user until clear() (user changed).
 */
public class CacheManager {
    /** The stored user record; its id, schoolId and authToken go into every request. */
    public static final String KEY_USER = "UserData_Teacher_GalvaFen";
    /** The app's id on the backend ("apps"), as also sent by NativeBridge. */
    public static final String APP_NAME = "7";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile CacheManager instance;
    private WarrantApi api;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stored record is handed over still encrypted; RetrofitManager decrypts it.
     */
    public synchronized WarrantApi getApi() {
        if (api == null) {
            String params = CipherManager.getInstance().kv.decodeString(KEY_USER);
            // Built once per clear, so a record changed without a clear is not seen.
            api = RetrofitManager.getInstance().getRetrofit(params, APP_NAME).create(WarrantApi.class);
        }
        return api;
    }

    public synchronized void clear() {
        api = null;
    }
}
