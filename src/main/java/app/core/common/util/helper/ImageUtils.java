/*
 * Loads bitmaps from a path or file and encodes a bitmap as Base64 JPEG.
 */
package app.core.common.util.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    public static Bitmap fromPath(String path) {
        // BitmapFactory returns null for a missing or undecodable file, and so does fromFile.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap fromFile(File file) {
        return fromPath(file.getAbsolutePath());
    }

    /**
     * The JPEG bytes of bitmap as one line of Base64, fit to splice into a JS string.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG for this bitmap, and any alpha channel is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
