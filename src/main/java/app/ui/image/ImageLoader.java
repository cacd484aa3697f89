/*
 * Sets images with rounded corners from resources onto image views.
 */
package app.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Image helpers for views.
 */
public class ImageLoader {

    /**
     * Shows the drawable with corners rounded by radiusDp; a drawable that is no bitmap is shown as is.
     */
    public static void loadRound(Context context, ImageView view, @DrawableRes int resId, float radiusDp) {
        // decodeResource returns null for resources that are not bitmaps, such as vector or shape
        // drawables, and that null selects the fallback below.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            view.setImageResource(resId);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // The radius is given in dp and converted to pixels by the screen density; for example, 8
        // dp at density 3.0 gives 24 px.
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        view.setImageDrawable(drawable);
    }
}
