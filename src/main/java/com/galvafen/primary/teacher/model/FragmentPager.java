/*
 * Pairs a tab title with its fragment; the fields are public and mutable, so the getters and
 * direct field access read the same values.
 */
package com.galvafen.primary.teacher.model;

import androidx.fragment.app.Fragment;

/**
 * 一个分页：标签标题与其页面
 */
public class FragmentPager {
    public String title;
    public Fragment fragment;

    public FragmentPager(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
