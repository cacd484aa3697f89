/*
 * Adds scaling to MagicIndicator's colour-fading title: each onEnter or onLeave first lets the
 * parent fade the colour, then scales the view linearly by the same percent.
 */
package com.galvafen.primary.teacher.widget.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 缩放+颜色渐变的标题：选中的标题为原大小，其余缩小到 minScale
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale runs from minScale up to 1 as enterPercent goes from 0 to 1; with 0.75, halfway
        // gives 0.875.
        setScale(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The reverse, from 1 down to minScale: leavePercent 0.5 with 0.75 gives 0.875.
        setScale(1.0f + (minScale - 1.0f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
