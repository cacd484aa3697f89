/*
 * Computes MD5 digests of strings or files as 32-character lower-case hex. Each call creates its
 * own MessageDigest, so concurrent calls share no digest state.
 */
package app.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 digests.
 */
public class Md5Util {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // The text is hashed as its UTF-8 bytes; a null text throws.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The digest of the file's bytes, or "" when it cannot be read.
     */
    public static String fileMd5(String path) {
        MessageDigest digest = newDigest();
        // The file is read in 8 KB chunks rather than loaded whole, and try-with-resources closes
        // it even when a read fails.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            // A missing or unreadable file gives "" rather than an exception, so a caller
            // comparing digests has to handle that value.
            return "";
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is among the digests every Java platform is required to provide, so this is not
            // expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask gives an int from 0 to 255, so each byte yields exactly two hex digits; for
            // example, byte -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
