/*
 * Checks that FilterEffectShopActivity opens on pager page 0 and that applying a group marked in
 * default preferences finishes with that group's name. The preferences are written before
 * setupActivity so the activity reads them as it is created.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.base.common.PhotoEditApplication;
import com.brinelin.imageeditlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhotoEditApplication.class)
public class FilterEffectShopActivityTest {

    @Test
    public void opensOnTheFilterTabWhenAskedAndAppliesADownloadedGroup() {
        // The test name reads is_show_filter_item as the request for the filter tab.
        // is_prime_month unlocks groups, and blackwhite set to 1 marks that group as downloaded.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_show_filter_item", true).putBoolean("is_prime_month", true)
                .putInt("blackwhite", 1).commit();
        FilterEffectShopActivity shop = Robolectric.setupActivity(FilterEffectShopActivity.class);
        ViewPager pager = shop.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // Page 0's view is the filter RecyclerView, and adapter position 1 holds the blackwhite
        // row.
        RecyclerView filters = (RecyclerView) pager.getChildAt(0);
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.apply).performClick();
        // Result code 1 equals Activity.RESULT_FIRST_USER.
        assertEquals(1, shadowOf(shop).getResultCode());
        assertEquals("blackwhite", shadowOf(shop).getResultIntent().getStringExtra("apply_filter"));
    }
}
