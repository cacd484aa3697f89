package app.util.common;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class MediaImageLoader extends CursorLoader {
    public final String[] projection;

    public MediaImageLoader(Context context, boolean pumpkin) {
        super(context);
        // Columns returned for each image row.
        this.projection = new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "_size"};
        setProjection(this.projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Newest images come first.
        setSortOrder("date_added DESC");
        String[] mimeTypes = new String[]{"image/jpeg", "image/png", "image/jpg", "image/heic"};
        // Each "?" is bound in order from mimeTypes, so adding a MIME type needs both a new entry
        // and another "or mime_type=?" clause.
        setSelection("mime_type=? or mime_type=? or mime_type=? or mime_type=?");
        setSelectionArgs(mimeTypes);
    }
}
