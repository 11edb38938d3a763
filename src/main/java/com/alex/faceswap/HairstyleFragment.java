package com.alex.faceswap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The hairstyle templates as a strip of covers in the result screen; the picked one is outlined,
 * centred and passed to selectListener.
 */
public final class HairstyleFragment extends Fragment {
    private static ArrayList<Bean> items = new ArrayList<>();
    HairstyleSelectListener selectListener;
    int selectedIndex;
    ChooseCenterRecyclerview recyclerView;

    public static HairstyleFragment newInstance(ArrayList<Bean> arrayList) {
        items = arrayList;
        return new HairstyleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.abeauty.camerwzl.R.layout.fragment_face_swap_templates, container, false);
        recyclerView = (ChooseCenterRecyclerview) view.findViewById(com.abeauty.camerwzl.R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TemplateStripAdapter(getActivity(), items, new TemplateStripAdapter.Selection() {
            @Override
            public int selectedIndex() {
                return selectedIndex;
            }

            @Override
            public void select(int position) {
                selectedIndex = position;
                recyclerView.getAdapter().notifyDataSetChanged();
                recyclerView.scrollToCenter(position);
                selectListener.onItemSelected(position);
            }
        }));
        return view;
    }

    public interface HairstyleSelectListener {
        void onItemSelected(int position);
    }
}
