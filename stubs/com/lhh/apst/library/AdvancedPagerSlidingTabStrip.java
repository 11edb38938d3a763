package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the tab strip of the library com.lhh.apst (AdvancedPagerSlidingTabStrip), which no
 * registry serves. Only what the gallery calls: one tab per page of the ViewPager, showing the
 * adapter's icon (its select icon on the current page); a tap on a tab selects that page.
 */
public class AdvancedPagerSlidingTabStrip extends LinearLayout {

    /** Implemented by a PagerAdapter whose tabs show icons. Icons are drawable resource ids. */
    public interface IconTabProvider {
        Rect getPageIconBounds(int position);

        Object getPageSelectIcon(int position);

        Object getPageIcon(int position);
    }

    private ViewPager pager;

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.gravity = Gravity.CENTER;
            if (viewPager.getAdapter() instanceof IconTabProvider) {
                Rect bounds = ((IconTabProvider) viewPager.getAdapter()).getPageIconBounds(i);
                tab.setMinimumWidth(bounds.width());
                tab.setMinimumHeight(bounds.height());
            }
            addView(tab, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    void updateTabs() {
        if (!(pager.getAdapter() instanceof IconTabProvider)) return;
        IconTabProvider provider = (IconTabProvider) pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            Object icon = i == pager.getCurrentItem() ? provider.getPageSelectIcon(i) : provider.getPageIcon(i);
            ((ImageView) getChildAt(i)).setImageResource((Integer) icon);
            getChildAt(i).setSelected(i == pager.getCurrentItem());
        }
    }
}
