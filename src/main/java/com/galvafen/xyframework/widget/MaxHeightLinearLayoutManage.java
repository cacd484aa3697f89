/*
 * Caps the measured height by rewriting the height spec that LinearLayoutManager measures its rows
 * against.
 */
package com.galvafen.xyframework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose RecyclerView (wrap_content) grows with its rows up to
 * maxHeight pixels, then scrolls.
 */
public class MaxHeightLinearLayoutManage extends LinearLayoutManager {

    private final int maxHeight;

    public MaxHeightLinearLayoutManage(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
        // With maxHeight 600 under an AT_MOST or EXACTLY 400 spec, the cap becomes AT_MOST 400, so
        // 300 px of rows measure 300 and 900 px measure 400. An UNSPECIFIED spec caps at 600.
        int height = maxHeight;
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        super.setMeasuredDimension(childrenBounds, widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }
}
