package com.nordetec.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页ViewPager的适配器：抢单、取货、送货三页。
 * Serves the very fragment instances it is given, so the host can call them by position. The tab
 * titles are the tabs' own custom views, so no page title is supplied here.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;

    public HomePagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
