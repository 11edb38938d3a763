/*
 * Supplies the beauty cover list to TemplateStripFragment and passes each selection on to
 * selectListener.
 */
package com.alex.faceswap;

import java.util.ArrayList;

/**
 * The beauty templates' cover strip in the result screen.
 */
public final class BeautyFragment extends TemplateStripFragment {
    /**
     * Static, so newInstance replaces the list for every instance, including ones already shown.
     */
    private static ArrayList<Bean> items = new ArrayList<>();
    BeautySelectListener selectListener;

    public static BeautyFragment newInstance(ArrayList<Bean> arrayList) {
        items = arrayList;
        return new BeautyFragment();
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

    public interface BeautySelectListener {
        void onItemSelected(int position);
    }
}
