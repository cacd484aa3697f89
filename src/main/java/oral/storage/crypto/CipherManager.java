package oral.storage.crypto;

import android.util.Base64;

import com.tencent.mmkv.MMKV;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's one key-value store: every value is kept AES-encrypted (Base64 of IV + cipher text)
 * in a single MMKV, so every name of the store reads what the others wrote. MMKV.initialize must
 * have run first.
 */
public class CipherManager {
    private static final String MMAP_ID = "oral_storage";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static volatile CipherManager instance;

    public final MMKV kv;
    private final SecretKeySpec key;

    private CipherManager() {
        kv = MMKV.mmkvWithID(MMAP_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(MMAP_ID.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CipherManager getInstance() {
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
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        kv.encode(key, encrypt(value));
    }

    public void put(String key, boolean value) {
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
