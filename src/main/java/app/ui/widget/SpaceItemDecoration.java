/*
 * Separates list items with solid bars: getItemOffsets reserves size pixels below every item, and
 * onDraw fills that gap with the paint's color.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分隔线：高 size 像素，颜色 color
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int size;
    public final Paint paint = new Paint();

    public SpaceItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last, gets the bottom gap, so the list also ends with a bar.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the padded width over the size-pixel band just below each visible child; for
            // example, a child ending at y=200 with size 2 gets a bar from 200 to 202.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
        }
    }
}
