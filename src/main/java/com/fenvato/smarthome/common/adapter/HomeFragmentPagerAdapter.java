/*
 * Pager adapter whose pages are the given fragments, served by position from the caller's list.
 */
package com.fenvato.smarthome.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc   : 首页adapter
 * </pre>
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * Protected, so only subclasses or classes in this package can create it; the list is kept by
     * reference, not copied.
     */
    protected HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
