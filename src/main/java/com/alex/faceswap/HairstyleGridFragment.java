/*
 * Shows the hairstyle covers in a two-column grid. The cover list lives in a static field set by
 * newInstance. Each onCreateView wraps that list in a new HairstyleAdapter and gives the adapter a
 * HairstyleClickListener built around this fragment. listener is the callback that faces the
 * activity.
 */
package com.alex.faceswap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abeauty.camerwzl.R;

import java.util.ArrayList;

public final class HairstyleGridFragment extends Fragment {
   /**
    * Static, so every instance of this fragment shares the list passed to the latest newInstance
    * call.
    */
   private static ArrayList items=new ArrayList<Bean>();
   /**
    * Called on every item click, before the camera screen opens.
    */
   HairstyleGridFragment.HairstyleSelectListener listener;
    private RecyclerView    recyclerView;
    private com.b.a.a.a_2<Bean> adapter;

    /**
     * Recreation goes through this constructor with no arguments bundle, so a recreated fragment
     * sees only what the static field holds.
     */
    public HairstyleGridFragment() {
        // Required empty public constructor
    }


    //store the data shared by the fragment instances
    public static HairstyleGridFragment newInstance(ArrayList arrayList) {
        // Replaces the list for every fragment of this class, including ones already showing.
        items=arrayList;
        HairstyleGridFragment fragment = new HairstyleGridFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_face_swap_templates, container, false);

        // The lookup is in the inflated layout, so fragment_face_swap_templates must contain a
        // RecyclerView with the id rv.
        recyclerView=(RecyclerView)view.findViewById(com.abeauty.camerwzl.R.id.rv);
        // Two-column grid of hairstyle covers.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the static list itself, so it shows whichever list the latest
        // newInstance stored when this view was created.
        adapter=new HairstyleAdapter(this,getActivity(),items);
        recyclerView.setAdapter(adapter);

        //item click listener
        adapter.a(new HairstyleClickListener( this));
        return view;
    }



 //callback for item selection
    public interface HairstyleSelectListener {
        void onItemSelected(int num);
    }
}
