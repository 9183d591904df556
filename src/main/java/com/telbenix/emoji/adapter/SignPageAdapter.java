/*
 * Reuses PracticePageAdapter unchanged for the signature pages, passing the fragments and their
 * classify titles straight to it.
 */
package com.telbenix.emoji.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telbenix.emoji.fragment.article.PracticePageAdapter;
import com.telbenix.emoji.model.ClassifyBean;

import java.util.List;

/**
 * Signature list pages, titled like the case pages.
 */
public class SignPageAdapter extends PracticePageAdapter {

    public SignPageAdapter(FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> classifies) {
        super(fm, fragments, classifies);
    }
}
