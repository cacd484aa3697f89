/*
 * View helpers that accept null: prepareForReuse detaches a view from its parent so it can be
 * added elsewhere, and styleTitle makes a title bold.
 */
package app.ui.dialog;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图样式与复用工具
 */
public class ViewStyler {

    /**
     * A cached root view is detached from its old parent before it is attached again.
     */
    public static void prepareForReuse(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left alone; adding a
        // view that still has a parent would throw.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void styleTitle(TextView titleView) {
        if (titleView != null) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
