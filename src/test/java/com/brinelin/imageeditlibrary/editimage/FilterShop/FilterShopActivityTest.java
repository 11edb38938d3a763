/*
 * Exercises the first row of FilterShopActivity's filter group list. Without prime, a tap on free
 * only broadcasts show_prime_view. With prime, the tap starts a download that here ends with
 * nothing stored. A group already counted in preferences offers apply, which finishes the shop
 * with that group's name. Each test writes default preferences before setupActivity, because the
 * rows read them when bound.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.common.PhotoEditApplication;
import com.brinelin.imageeditlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = PhotoEditApplication.class)
public class FilterShopActivityTest {

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so this is called only
     * after setupActivity.
     */
    private static View firstGroup(FilterShopActivity shop) {
        RecyclerView list = shop.findViewById(R.id.filter_group_lists);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Without this flag, the first group is treated as locked.
     */
    private static void prime() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_prime_month", true).commit();
    }

    @Test
    public void lockedGroupAsksForPrime() {
        // A one-element array lets the anonymous receiver set the flag, since captured locals must
        // be effectively final.
        final boolean[] asked = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = true;
            }
        }, new IntentFilter("show_prime_view"));
        FilterShopActivity shop = Robolectric.setupActivity(FilterShopActivity.class);
        View group = firstGroup(shop);
        group.findViewById(R.id.free).performClick();
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper must
        // run before asked can become true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked[0]);
        // A locked group starts no download, so its download view stays hidden.
        assertEquals(View.GONE, group.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void downloadOfAGroupWithItsEncodedAddressFailsAndLeavesItUndownloaded() throws Exception {
        prime();
        // Reports 50,000 free and available blocks on the data directory so a free-space check
        // does not stop the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        FilterShopActivity shop = Robolectric.setupActivity(FilterShopActivity.class);
        View group = firstGroup(shop);
        group.findViewById(R.id.free).performClick();
        // The download view shows as soon as the tap starts the download.
        assertEquals(View.VISIBLE, group.findViewById(R.id.download).getVisibility());
        // Thirty rounds of 20 ms real sleep and 100 ms of looper time, about 0.6 s and 3 s in
        // total, let the background work end and its main-thread callbacks run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The count stays 0 and the group's folder holds no files. list() returns null when the
        // folder was never made.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(shop).getInt("outside_r", 0));
        String[] files = new File(shop.getFilesDir(), "outside_r").list();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void downloadedGroupIsAppliedAsTheShopsResult() {
        prime();
        // outside_r set to 1 marks the group downloaded, so its row shows apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("outside_r", 1).commit();
        FilterShopActivity shop = Robolectric.setupActivity(FilterShopActivity.class);
        View apply = firstGroup(shop).findViewById(R.id.apply);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        assertTrue(shop.isFinishing());
        assertEquals(1, shadowOf(shop).getResultCode());
        assertEquals("outside_r", shadowOf(shop).getResultIntent().getStringExtra("apply_filter"));
        // Applying from this shop leaves main_filter_more false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(shop).getBoolean("main_filter_more", false));
    }
}
