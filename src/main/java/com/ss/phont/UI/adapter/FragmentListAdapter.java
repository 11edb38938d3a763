/*
 * Serves a caller-supplied list of fragments to a FragmentPagerAdapter, so page i is element i and
 * the page count is the list size.
 */
package com.ss.phont.UI.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public final class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Held as passed in and never copied, so later changes by the caller show up in the count and
     * the items.
     */
    private ArrayList<Fragment> fragments;

    public FragmentListAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }
}
