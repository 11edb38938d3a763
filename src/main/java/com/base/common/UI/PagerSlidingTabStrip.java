/*
 * Keeps a horizontal LinearLayout of TextView tabs inside the scroll view and draws the indicator
 * itself in onDraw. setViewPager stores the pager, listens for scrolling and builds the tabs.
 * After that, the page listener updates the position and fraction that the indicator is drawn
 * from. The style setters store their values and restyle whatever tabs already exist, and
 * notifyDataSetChanged applies them again to freshly built tabs.
 */
package com.base.common.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter, with a line under the current one;
 * tapping a tab turns the pager to it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Applied together with tabTypefaceStyle only at the next updateTabStyles call.
     */
    public Typeface tabTypeface;
    public int tabTypefaceStyle = Typeface.BOLD;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Kept in pixels; the default is 12sp converted for this screen's density.
     */
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport makes the container as wide as the strip, so the weight-1 tabs
        // split that width. Without setWillNotDraw(false) this ViewGroup would skip onDraw and no
        // indicator would be drawn.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    /** Text size in pixels. */
    public void setTextSize(int textSizePx) {
        tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        tabTextColor = textColor;
        // The indicator is recoloured to the text colour as well.
        indicatorPaint.setColor(textColor);
        updateTabStyles();
    }

    /**
     * Must come before notifyDataSetChanged, which reads the pager; each call adds another page
     * listener.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter, and a missing adapter gives no tabs. Each click
     * listener captures its own copy of the position. Tabs have width 0 and weight 1, so all get
     * equal width.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resyncs the indicator with the pager, since the page listener only reports once
        // scrolling happens.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(tabTextColor);
        }
    }

    /**
     * The indicator slides between tabs by the page fraction. With the current tab at 0–100 px,
     * the next at 100–200 px and an offset of 0.25, the line runs from 25 to 125 px. The position
     * is clamped to the last tab in case the count dropped. The line is 2dp tall, 6 px at density
     * 3, along the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabsContainer.getChildCount() == 0) return;
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        float line = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - line, right, getHeight(), indicatorPaint);
    }
}
