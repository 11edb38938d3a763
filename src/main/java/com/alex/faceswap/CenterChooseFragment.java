/*
 * Shows the templates in a horizontal strip with one entry selected. As in CartoonFragment, the
 * template list is a static field replaced by newInstance. onCreateView wires three helpers that
 * reach into this fragment's package-visible fields: CenterAdapter reads selectedIndex,
 * CenterItemSelectListener writes it and calls listener, and CenterFocusListener scrolls the strip
 * when it gains focus.
 */
package com.alex.faceswap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abeauty.camerwzl.R;

import java.util.ArrayList;

/**
 * Use the [CenterChooseFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
public final class CenterChooseFragment extends Fragment {
    private static ArrayList items=new ArrayList<Bean>();
    /**
     * Called by CenterItemSelectListener on each tap; if it is null, the resulting exception is
     * swallowed there.
     */
    CenterChooseFragment.CenterSelectListener listener;
    /**
     * Index of the outlined entry; 0 until the first tap.
     */
    int            selectedIndex;
    /**
     * Typed as ChooseCenterRecyclerview so the select listener can call scrollToCenter on it.
     */
    ChooseCenterRecyclerview        recyclerView;
    com.b.a.a.a_2<Bean> adapter;


    public CenterChooseFragment() {
        // Required empty public constructor
    }


    //store the data shared by the fragment instances
    public static CenterChooseFragment newInstance(ArrayList arrayList) {
        items=arrayList;
        CenterChooseFragment fragment = new CenterChooseFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_face_swap_templates, container, false);

        recyclerView=(ChooseCenterRecyclerview)view.findViewById(com.abeauty.camerwzl.R.id.rv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new CenterAdapter(this,getActivity(),items);
        recyclerView.setAdapter(adapter);
        adapter.a(new CenterItemSelectListener(this));
        // The layout manager is passed in so that focus can scroll the strip back to its start.
        recyclerView.setOnFocusChangeListener(new CenterFocusListener(this,layoutManager));

        return view;
    }



 //callback for item selection
    public interface CenterSelectListener {
        void onItemSelected(int num);
    }
}
