/*
 * A Robolectric test that runs through both template tabs of the face swap screen. In each tab it
 * clicks the cover at position 1 and checks that the camera opens exactly once, with the
 * template's type and tab number. It also checks that the activity records which tab and index
 * were picked.
 */
package com.alex.faceswap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.abeauty.camerwzl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapActivityTest {

    @Test
    public void aCoverInEachGridOpensTheCameraForThatTemplate() {
        FaceSwapActivity activity = Robolectric.buildActivity(FaceSwapActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Tabs 0 and 1 are checked, and they are expected to map to tabfragment values 2 and 3.
        for (int tab = 0; tab < 2; tab++) {
            tabs.getTabAt(tab).select();
            // Idling the main looper lets the selected tab's fragment attach and lay out its grid
            // before it is used.
            shadowOf(Looper.getMainLooper()).idle();
            // The fragment list order is expected to match the tab order.
            Fragment grid = activity.getSupportFragmentManager().getFragments().get(tab);
            RecyclerView covers = grid.getView().findViewById(R.id.rv);
            // Adapter position 1 must already be laid out, or findViewHolderForAdapterPosition
            // returns null.
            covers.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(SimpleCameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(1, camera.getIntExtra("choosed_type", 0));
            assertEquals(tab + 2, camera.getIntExtra("tabfragment", 0));
            // the grid told the host which template was picked, and opened the camera once
            assertEquals(tab + 2, activity.selectedTab);
            assertEquals(1, activity.selectedIndex);
            // A second null read shows only one activity was started, which also leaves nothing
            // pending for the next tab.
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
        }
    }
}
