package app.util.common;

import android.content.Context;
import android.provider.MediaStore;

import e.s.b.b;

public class MediaImageLoader extends b {
    public final String[] projection;

    public MediaImageLoader(Context context, boolean pumpkin) {
        super(context);
        // Columns returned for each image row.
        this.projection = new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added", "_size"};
        K(this.projection);
        O(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Newest images come first.
        N("date_added DESC");
        String[] strArr = new String[]{"image/jpeg", "image/png", "image/jpg", "image/heic"};
        // Each "?" is bound in order from strArr, so adding a MIME type needs both a new entry and
        // another "or mime_type=?" clause.
        L("mime_type=? or mime_type=? or mime_type=? or mime_type=?");
        M(strArr);
    }
}
