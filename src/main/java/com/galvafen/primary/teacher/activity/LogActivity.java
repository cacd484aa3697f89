/*
 * Builds a four-tab log viewer in which each tab is a LogFragment limited to one LogData type. The
 * same page list feeds both the ViewPager's adapter and the tab indicator, so tab titles and pages
 * stay in the same order. BaseActivity calls getLayoutId and then initView, so all of this wiring
 * runs once for each creation.
 */
package com.galvafen.primary.teacher.activity;

import androidx.viewpager.widget.ViewPager;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.model.FragmentPager;
import com.galvafen.xyframework.base.BaseActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import app.common.PagerIndicatorBinder;
import app.teacher.pager.TeacherPagerAdapter;
import app.ui.log.LogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志查看：每种日志类型一页
 */
public class LogActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        List<FragmentPager> pages = new ArrayList<>();
        pages.add(new FragmentPager("日志", LogFragment.newInstance(LogData.TYPE_LOG)));
        pages.add(new FragmentPager("事件", LogFragment.newInstance(LogData.TYPE_EVENT)));
        pages.add(new FragmentPager("错误", LogFragment.newInstance(LogData.TYPE_ERROR)));
        pages.add(new FragmentPager("测评", LogFragment.newInstance(LogData.TYPE_ENGINE)));
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps every fragment alive while switching tabs, so a
        // log list is not rebuilt when its tab is shown again.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new TeacherPagerAdapter(getSupportFragmentManager(), pages));
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        PagerIndicatorBinder.INSTANCE.bindPager(this, viewPager, indicator, pages);
    }
}
