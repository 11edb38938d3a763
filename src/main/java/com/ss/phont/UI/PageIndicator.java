/*
 * Marks the ViewPager's current page by selecting its marker and clearing all the others; scroll
 * callbacks are ignored. The markers are whatever other code puts in the public list, in page
 * order, and the inflater is kept for building them.
 */
package com.ss.phont.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of markers, one a page; the marker of the shown page is active.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    public final List<PageIndicatorMarker> markers = new ArrayList<>();
    public final LayoutInflater layoutInflater;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A position past the end of the list selects nothing and clears every marker.
        for (int i = 0; i < markers.size(); i++) {
            if (i == position) {
                markers.get(i).activate();
            } else {
                markers.get(i).reset();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
