/*
 * Subclasses supply getLayoutId and may override the two empty hooks. onCreate always calls them
 * in this fixed order, so initData can rely on views found in initView.
 */
package com.galvafen.xyframework.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Template activity: shows getLayoutId(), then runs initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }
}
