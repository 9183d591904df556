/*
 * Feeds a ViewPager from two parallel lists held by reference: page i is fragments.get(i), titled
 * with classifies.get(i).value. The page count comes from fragments alone, so classifies needs at
 * least as many entries.
 */
package com.telbenix.emoji.fragment.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbenix.emoji.model.ClassifyBean;

import java.util.List;

/**
 * Case (or video) list pages; page i is titled with the value of classify i.
 */
public class PracticePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<ClassifyBean> classifies;

    public PracticePageAdapter(FragmentManager fm, List<Fragment> fragments, List<ClassifyBean> classifies) {
        super(fm);
        this.fragments = fragments;
        this.classifies = classifies;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return classifies.get(position).value;
    }
}
