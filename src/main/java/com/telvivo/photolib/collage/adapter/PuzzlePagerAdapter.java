/*
 * Supplies a fragment pager with eight editing pages, taking each page from a field of the given
 * activity so the pager shows the instances that activity already holds rather than new ones.
 */
package com.telvivo.photolib.collage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivo.photolib.collage.PuzzleActivity;
import com.telvivo.photolib.collage.editor.EditMainMenuFragment;

public final class PuzzlePagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept for the adapter's whole life; getItem reads the activity's fragment fields whenever a
     * page is created, so those fields must be set before the pager asks for pages.
     */
    private PuzzleActivity activity;

    public PuzzlePagerAdapter(FragmentManager fm, PuzzleActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.tagController;
            case 1:
                return activity.addTextController;
            case 2:
                return activity.mosaicController;
            case 3:
                return activity.paintController;
            case 4:
                return activity.cropController;
            case 5:
                return activity.colorController;
            case 6:
                return activity.filterController;
            case 7:
                return activity.stickerController;
            // Only indexes outside 0 to 7 land here, and they get a new main-menu fragment instead
            // of one held by the activity.
            default:
                return EditMainMenuFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases above; raising it without adding a case sends the new
        // page to the default branch.
        return 8;
    }
}
