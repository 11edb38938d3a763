/*
 * Builds a horizontal ChooseCenterRecyclerview over the subclass's items() and keeps the selected
 * index in this fragment. A selection updates that index, redraws the strip, centres the item and
 * then calls onItemSelected.
 */
package com.alex.faceswap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A strip of template covers in the result screen (BeautyFragment, HairstyleFragment); the picked
 * one is outlined, centred and passed on through onItemSelected.
 */
abstract class TemplateStripFragment extends Fragment {
    /**
     * Starts at 0, so the first cover is outlined before any pick; the adapter reads it on each
     * bind.
     */
    int selectedIndex;
    ChooseCenterRecyclerview recyclerView;

    /**
     * Called once per onCreateView; the returned list is handed to the adapter as it is.
     */
    abstract ArrayList<Bean> items();

    abstract void onItemSelected(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.abeauty.camerwzl.R.layout.fragment_face_swap_templates, container, false);
        recyclerView = (ChooseCenterRecyclerview) view.findViewById(com.abeauty.camerwzl.R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TemplateStripAdapter(getActivity(), items(), new TemplateStripAdapter.Selection() {
            @Override
            public int selectedIndex() {
                return selectedIndex;
            }

            // The index is stored before notifyDataSetChanged so the rebinding outlines the new
            // item and drops the old outline. The subclass hears of the pick last, after the strip
            // has been redrawn and scrolled.
            @Override
            public void select(int position) {
                selectedIndex = position;
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scrollToCenter(position);
                onItemSelected(position);
            }
        }));
        return view;
    }
}
