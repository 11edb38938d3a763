/*
 * Supplies the hairstyle cover list to TemplateStripFragment and passes each selection on to
 * selectListener.
 */
package com.alex.faceswap;

import java.util.ArrayList;

/**
 * The hairstyle templates' cover strip in the result screen.
 */
public final class HairstyleFragment extends TemplateStripFragment {
    /**
     * Static, so newInstance replaces the list for every instance, including ones already shown.
     */
    private static ArrayList<Bean> items = new ArrayList<>();
    HairstyleSelectListener selectListener;

    public static HairstyleFragment newInstance(ArrayList<Bean> arrayList) {
        items = arrayList;
        return new HairstyleFragment();
    }

    @Override
    ArrayList<Bean> items() {
        return items;
    }

    @Override
    void onItemSelected(int position) {
        // selectListener must be set before the first selection arrives.
        selectListener.onItemSelected(position);
    }

    public interface HairstyleSelectListener {
        void onItemSelected(int position);
    }
}
