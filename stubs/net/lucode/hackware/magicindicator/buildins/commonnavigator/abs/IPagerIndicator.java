// A stand-in for MagicIndicator's IPagerIndicator, because that library is not served.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** The mark (a View over the titles) that moves under the selected tab. */
public interface IPagerIndicator {
    /**
     * Unlike the library's, this one has no positionOffsetPixels, onPageSelected or
     * onPageScrollStateChanged.
     */
    void onPageScrolled(int position, float positionOffset);

    /** The bounds of each title in the navigator's strip, in tab order. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
