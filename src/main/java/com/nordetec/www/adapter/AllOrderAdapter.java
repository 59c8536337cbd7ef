package com.nordetec.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nordetec.www.ui.base.BaseOrderFragment;

import java.util.List;

/**
 * 全部订单的两个标签页（今日订单、更早订单）。fragments and titles are matched by index, so both
 * lists must be in the same order. The titles are the tab labels given to TabLayout through
 * setupWithViewPager.
 */
public class AllOrderAdapter extends FragmentPagerAdapter {
    private List<BaseOrderFragment> mFragments;
    private List<String> mTitles;

    public AllOrderAdapter(FragmentManager fm, List<BaseOrderFragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
