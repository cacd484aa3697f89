/*
 * Checks the MediaStore query that MediaImageLoader makes for device images. A recording provider
 * is put in place of the media authority, and the whole request is compared as one string.
 */
package app.util.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaImageLoaderTest {
    /** The device's media store: keeps the query it was asked. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can read it after the loader has gone through the resolver; each
         * query overwrites it.
         */
        static String asked;

        /**
         * Joins uri, projection, selection, arguments and sort with '|' and returns no cursor, so
         * the test checks only the request.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            asked = uri + "|" + Arrays.toString(projection) + "|" + selection + "|" + Arrays.toString(args) + "|" + sort;
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void queriesTheDevicesImagesNewestFirst() {
        // Registering under MediaStore.AUTHORITY sends the loader's content-resolver query to
        // Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        new MediaImageLoader(RuntimeEnvironment.getApplication(), true).loadInBackground();
        // Four image MIME types each fill one '?' in the selection, and the rows come newest first
        // by date_added.
        assertEquals("content://media/external/images/media|[_id, _data, bucket_id, bucket_display_name, date_added, _size]"
                + "|mime_type=? or mime_type=? or mime_type=? or mime_type=?|[image/jpeg, image/png, image/jpg, image/heic]|date_added DESC", Media.asked);
    }
}
