/*
 * A ViewPager that ignores touch entirely and jumps between pages.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The editor's bottom pager. Pages change only through setCurrentItem (the menu buttons and the
 * tools' close actions), never by swiping.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so children get every touch and a swipe cannot start a page change.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // smoothScroll false makes every change an instant jump.
        super.setCurrentItem(item, false);
    }
}
