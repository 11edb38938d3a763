/*
 * Page with one horizontal list of frame ratios, driven by a RatioAdapter that is given this
 * fragment. host is set only when the view is created and is null before that. ratio starts at 1,
 * a square frame, the same as the preview's own default.
 */
package com.melvozo.squarephoto.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvozo.squarephoto.R;
import com.melvozo.squarephoto.SquareActivity;
import com.melvozo.squarephoto.adapter.RatioAdapter;

/**
 * Page with the list of frame ratios; a pick goes to the host's preview.
 */
public class RatioPanel extends Fragment {
    public RecyclerView ratioList;
    public float ratio = 1f;
    public SquareActivity host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.square_panel_ratio, container, false);
        // The cast requires the page to live in a SquareActivity; any other host throws
        // ClassCastException.
        host = (SquareActivity) getActivity();
        ratioList = (RecyclerView) view.findViewById(R.id.ratio_list);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ratioList.setAdapter(new RatioAdapter(this, getContext()));
        return view;
    }
}
