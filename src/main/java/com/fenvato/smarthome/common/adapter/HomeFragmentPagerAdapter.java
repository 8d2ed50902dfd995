package com.fenvato.smarthome.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc   : 首页adapter
 * </pre>
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    protected HomeFragmentPagerAdapter()
    {
        super(null);
    }

    /**
     * Position indexes fragments directly; getCount is its size.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
