/*
 * Extends the template so the layout set through setContentView also looks up the toolbar views
 * when a subclass enables them, and runs the url hook once setup is done.
 */
package com.galvafen.xyframework.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvafen.primary.teacher.R;

/**
 * BaseActivity with an optional toolbar (ids toolbar and tv_title in the layout) and a hook that
 * loads the intent's url once the views exist.
 */
public abstract class AppBaseActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate has set the layout and called initView and initData, so
        // an override can use views that are already set up.
        loadUrlFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called during BaseActivity.onCreate, before the subclass's initView; when this returns
        // false, toolbar and titleView stay null.
        if (isToolbarEnabled()) {
            toolbar = findViewById(R.id.toolbar);
            titleView = findViewById(R.id.tv_title);
        }
    }

    public void loadUrlFromIntent() {
    }

    public boolean isToolbarEnabled() {
        return false;
    }

    public String getReportTag() {
        return getClass().getSimpleName();
    }
}
