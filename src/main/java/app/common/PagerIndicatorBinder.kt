/*
 * Connects a ViewPager to a MagicIndicator tab strip in both directions. bindPager builds a
 * CommonNavigator whose adapter makes one scaling title per FragmentPager entry and one shared
 * line indicator. ViewPagerHelper.bind then passes the pager's scroll and selection events to the
 * indicator, while tapping a title sets the pager's current item. A null titles list gives an
 * empty strip.
 */
package app.common

import android.content.Context
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.galvafen.primary.teacher.R
import com.galvafen.primary.teacher.model.FragmentPager
import com.galvafen.primary.teacher.widget.titles.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 功能：pager 与下标连动
 */
object PagerIndicatorBinder {

    fun bindPager(context: Context, viewPage: ViewPager, magicIndicator: MagicIndicator,
                  titles: List<FragmentPager>?) {

        val navigator = CommonNavigator(context)
        // When the titles overflow the strip, the navigator scrolls so that the selected title
        // sits at about 65% of the strip's width rather than at its centre.
        navigator.scrollPivotX = 0.65f
        navigator.adapter = PagerTitleAdapter(titles, viewPage)
        magicIndicator.setNavigator(navigator)
        // The navigator is attached first so that, once bound, page scrolls and selections move
        // the navigator that was just configured.
        ViewPagerHelper.bind(magicIndicator, viewPage)
    }

    private class PagerTitleAdapter(private val titles: List<FragmentPager>?,
                                    private val viewPager: ViewPager) : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            // Null titles report zero tabs, so the navigator asks getTitleView for no positions
            // and the non-null assertion below is never reached in that case.
            return titles?.size ?: 0
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY draws the line at the fixed 12dp lineWidth instead of stretching it to
            // the title's width.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
            indicator.yOffset = UIUtil.dip2px(context, 5.0).toFloat()
            // The leading edge accelerates and the trailing edge decelerates, so during a swipe
            // the line stretches toward the next tab and then contracts.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(ContextCompat.getColor(context, R.color.colorPrimary))
            return indicator
        }

        override fun getTitleView(context: Context, pos: Int): IPagerTitleView {
            val view = ScaleTransitionPagerTitleView(context)
            view.text = titles!![pos].title
            view.setTextSize(15f)
            view.setNormalColor(ContextCompat.getColor(context, R.color.color_878D9B))
            view.setSelectedColor(ContextCompat.getColor(context, R.color.color_6CA4F3))
            // A tap only changes the pager's page; the indicator and title colours then follow
            // through the ViewPagerHelper binding.
            view.setOnClickListener { selectPage(pos) }
            return view
        }

        private fun selectPage(pos: Int) {
            viewPager.currentItem = pos
        }
    }
}
