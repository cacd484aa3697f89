/*
 * Encrypts and decrypts UTF-8 text with a key string. What encrypt returns is exactly what decrypt
 * expects: Base64 of the IV followed by the cipher bytes. Both sides derive the same key by
 * hashing the key string, so a key string of any length works.
 */
package app.core.speech.oral.evaluation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS#5 padding) with the key taken as the SHA-256 of the key string. A cipher
 * text is Base64 of the 16-byte IV followed by the encrypted bytes.
 */
public final class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CryptoUtil() {
    }

    public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
        byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV that encrypt wrote; input that decodes to fewer than 16
        // bytes throws here, before any decryption.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(data, 0, 16));
        // Only the bytes after the IV are decrypted; a wrong key typically surfaces as an
        // exception from doFinal rather than as wrong text.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    public static String encrypt(String plainText, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates one for each call. Reading it back with getIV
        // is what lets decrypt rebuild it, and it makes two encryptions of the same text differ.
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        // NO_WRAP keeps the output on one line; decrypt's DEFAULT decoding accepts it.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, which selects AES-256 whatever the length of the key
        // string.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
