/*
 * Builds three horizontal lists for colours, gradients and textures, each with its own adapter.
 * The adapters are public fields created only in onCreateView, so they are null until the page's
 * view exists. SquareActivity's receiver reaches into them to clear the selections in the lists
 * not picked.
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
import com.melvozo.squarephoto.adapter.ColorAdapter;
import com.melvozo.squarephoto.adapter.GradientAdapter;
import com.melvozo.squarephoto.adapter.TextureAdapter;

/**
 * Page with the colour, gradient and texture lists; their picks go out as local broadcasts.
 */
public class BackgroundPanel extends Fragment {
    public ColorAdapter colorAdapter;
    public GradientAdapter gradientAdapter;
    public TextureAdapter textureAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.square_panel_background, container, false);
        // New adapters are made each time the view is recreated, and they replace the ones other
        // code reads through these fields.
        colorAdapter = new ColorAdapter(getContext());
        gradientAdapter = new GradientAdapter(getContext());
        textureAdapter = new TextureAdapter(getContext());
        setList(view, R.id.color_list, colorAdapter);
        setList(view, R.id.gradient_list, gradientAdapter);
        setList(view, R.id.texture_list, textureAdapter);
        return view;
    }

    /**
     * Common setup that gives each list a horizontal linear layout and its adapter.
     */
    private void setList(View view, int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }
}
