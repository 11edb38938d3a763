/*
 * Pager adapter over a fixed list of fragments.
 */
package com.alex.faceswap;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, in list order.
 */
public class SwapPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself, not a copy. FragmentPagerAdapter calls getItem only for pages it
     * has not yet added, so later list changes may not show.
     */
    private final ArrayList<Fragment> fragments;

    public SwapPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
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
