/*
 * Applies filters through FilterListFragment and checks the pixels of the committed result.
 * pickFilterAndApply opens the editor, moves to the filter page (mode 2) unless it is already
 * there, taps the icon at a list position and commits through EditorTestBase.
 * FilterListFragment.filterType is static, so it is cleared after every test to keep a group
 * chosen in one test from reaching the next.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class EditorFilterTest extends EditorTestBase {

    @After
    public void clearGroup() {
        FilterListFragment.filterType = null;
    }

    private Bitmap pickFilterAndApply(int position) throws Exception {
        final EditImageActivity activity = openEditor();
        idle();
        // Mode 2 is the page btn_fliter opens; clicking only when not already there lets the
        // helper work wherever the editor opened.
        if (activity.currentMode != 2) {
            activity.mainFragment.getView().findViewById(R.id.btn_fliter).performClick();
            idle();
        }
        RecyclerView list = (RecyclerView) activity.filterListFragment.getView().findViewById(R.id.filter_list);
        // The tap goes to the item's icon view, not the item itself, and expects the holder at
        // that position to be laid out already.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon).performClick();
        return commit(activity);
    }

    @Test
    public void vintageFilterTurnsThePictureGrey() throws Exception {
        int p = pickFilterAndApply(1).getPixel(150, 50);
        // Position 1 must turn the blue half grey: at (150, 50) all three channels agree within 2.
        assertEquals(Color.red(p), Color.blue(p), 2);
        assertEquals(Color.green(p), Color.blue(p), 2);
    }

    @Test
    public void overlayFilterOfADownloadedGroupIsLaidOver() throws Exception {
        // Builds a fake downloaded group: a 4x4 green h1.png in filesDir/outside_r.
        File group = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "outside_r");
        group.mkdirs();
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(group, "h1.png"))) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the editor opens a downloaded group's filters when this flag is up
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("edit_filter_retro", true).commit();
        int p = pickFilterAndApply(1).getPixel(10, 50);
        // At (10, 50) in the red half, the laid-over green must blend in: green between 60 and 120
        // while red stays above 140.
        assertTrue(Color.green(p) > 60 && Color.green(p) < 120);
        assertTrue(Color.red(p) > 140);
    }
}
