/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.renbevo.vapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器: one page per fragment of the list.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied, so the count and pages follow whatever the caller's list
     * holds.
     */
    private List<Fragment> fragmentList;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
