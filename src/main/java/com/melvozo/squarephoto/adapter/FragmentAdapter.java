/*
 * Pages a ViewPager through a caller-supplied fragment list, with getItem indexing the list
 * directly by page position. A null list gives zero pages. The list is held by reference and not
 * copied.
 */
package com.melvozo.squarephoto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public final int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }
}
