/*
 * Keeps string and boolean values encrypted in one MMKV instance that is created lazily on first
 * use. A write goes put → encrypt → kv.encode, and a read goes kv.decodeString → decrypt.
 * getValue, get and getBoolean then turn a missing key into "", null or the caller's default. Keys
 * are stored as given, without encryption.
 */
package oral.storage.crypto;

import com.tencent.mmkv.MMKV;

import java.security.GeneralSecurityException;

import app.core.speech.oral.evaluation.util.CryptoUtil;

/**
 * The app's one key-value store: every value is kept encrypted with CryptoUtil in a single MMKV,
 * so every name of the store reads what the others wrote. MMKV.initialize must have run first.
 */
public class CipherManager {
    /**
     * Names the MMKV file and is also the key handed to CryptoUtil, so changing it loses both the
     * stored data and the means to decrypt it.
     */
    private static final String MMAP_ID = "oral_storage";
    public static volatile CipherManager instance;

    public final MMKV kv;

    private CipherManager() {
        kv = MMKV.mmkvWithID(MMAP_ID);
    }

    public static CipherManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible before a
        // second thread can skip the lock.
        if (instance == null) {
            synchronized (CipherManager.class) {
                if (instance == null) {
                    instance = new CipherManager();
                }
            }
        }
        return instance;
    }

    /**
     * Settings are read from the same store.
     */
    public static CipherManager getSettings() {
        return getInstance();
    }

    public String encrypt(String plain) {
        try {
            return CryptoUtil.encrypt(plain, MMAP_ID);
        } catch (GeneralSecurityException e) {
            // The exception is wrapped as unchecked so callers need no try block. A value that
            // fails to decrypt comes out as IllegalStateException from every reader.
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String encrypted) {
        try {
            return CryptoUtil.decrypt(encrypted, MMAP_ID);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        kv.encode(key, encrypt(value));
    }

    public void put(String key, boolean value) {
        // Booleans are stored as the text "true" or "false" and read back by get and getBoolean.
        put(key, String.valueOf(value));
    }

    /**
     * The decrypted value, or null for a missing key.
     */
    public String decodeString(String key) {
        String raw = kv.decodeString(key);
        return raw == null ? null : decrypt(raw);
    }

    /**
     * The decrypted value, or "" for a missing key.
     */
    public String getValue(String key) {
        String value = decodeString(key);
        return value == null ? "" : value;
    }

    public Boolean get(String key) {
        String value = decodeString(key);
        // Boolean.valueOf gives true only for "true" in any letter case, so any other stored text
        // reads as false.
        return value == null ? null : Boolean.valueOf(value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = decodeString(key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public void remove(String key) {
        kv.removeValueForKey(key);
    }

    public String[] allKeys() {
        return kv.allKeys();
    }
}
