/*
 * Runs the collage ratio page: a horizontal list of ratio choices, with an adapter that is given
 * this fragment, plus methods that open, preview and close the page. showPanel records the frame's
 * current ratio and marks the matching choice. applyRatio sets a ratio on the shared collage
 * frame. hidePanel reapplies the recorded ratio and returns the editor to its main page. The frame
 * and button come from CollageEditorHolder in onActivityCreated, which must run before showPanel
 * or hidePanel.
 */
package com.telvivo.photolib.collage.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.common.helper.SpeedLinearLayoutManager;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.RatioFrameLayout;
import com.telvivo.photolib.collage.adapter.RatioAdapter;

public final class RatioFragment extends CollageBaseFragment {
    public RecyclerView ratioList;
    private RatioAdapter ratioAdapter;
    private View rootView;
    private float currentRatio;

    public ImageView previewImage;
    private RatioFrameLayout ratioFrame;

    public static RatioFragment newInstance() {
        return new RatioFragment();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                   @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_edit_collage_ratio, null);
        }
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // previewImage and CollageEditorHolder.applyButton are the same view, so showPanel hiding
        // the button also hides the preview image.
        previewImage = CollageEditorHolder.applyButton;

        ratioFrame = (RatioFrameLayout) CollageEditorHolder.collageLayout;

        ratioList = (RecyclerView) rootView.findViewById(R.id.ratio_list);
        SpeedLinearLayoutManager layoutManager = new SpeedLinearLayoutManager(getContext(), (byte) 0);
        ratioList.setLayoutManager(layoutManager);

        ratioAdapter = new RatioAdapter(this, getContext());
        ratioList.setAdapter(ratioAdapter);
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 6;

        CollageEditorHolder.applyButton.setVisibility(View.GONE);

        currentRatio = ratioFrame.getRatio();

        if (ratioAdapter != null) {
            RatioAdapter adapter = ratioAdapter;
            adapter.currentRatio = currentRatio;

            for (int i = 0; i < adapter.ratioValues.length; i++) {
                // The match uses exact float equality. When no choice equals the frame's ratio,
                // selectedIndex keeps its previous value.
                if (currentRatio == adapter.ratioValues[i]) {
                    adapter.selectedIndex = i;
                    break;
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    public final void hidePanel() {
        // Runs before the view is hidden, because applyRatio makes it visible. The ratio reapplied
        // is the one captured when the panel opened.
        applyRatio(currentRatio);

        previewImage.setVisibility(View.GONE);
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);

        previewImage.setVisibility(View.GONE);
        CollageEditorHolder.editTitleBar.setVisibility(View.GONE);
        CollageEditorHolder.mainTitleBar.setVisibility(View.VISIBLE);
        CollageEditorHolder.editTitleText.setText("");
    }

    public final void applyRatio(float ratioValue) {
        previewImage.setVisibility(View.VISIBLE);

        ratioFrame.ratioChanged = true;
        ratioFrame.setRatio(ratioValue);
    }
}
