/*
 * Drives the collage's border width, corner radius and shadow from three seek bars. Each move
 * writes one of PuzzleActivity's dp fields and calls applyBorderSizes. showPanel records the
 * activity's current values and moves the bars to them. cancel writes those records back and
 * returns to the main menu, so showPanel must run first for cancel to restore anything meaningful.
 * The apply button appears only after a bar reports a change.
 */
package com.telvivo.photolib.collage.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;

/**
 * Border page (pager page 5): border width, corner radius and shadow, in dp, applied to the
 * collage as the bars move. Cancel puts back the values the page opened with.
 */
public class ColorFragment extends CollageBaseFragment implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;
    private SeekBar radiusSeekBar;
    private SeekBar shadowSeekBar;
    private View rootView;
    private int oldBorderWidth;
    private int oldRadius;
    private int oldShadow;

    public static ColorFragment newInstance() {
        return new ColorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; all three bars share this fragment as their listener and are told apart in
        // onProgressChanged by identity.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_border, null);
            seekBar = (SeekBar) rootView.findViewById(R.id.border_width_seekbar);
            radiusSeekBar = (SeekBar) rootView.findViewById(R.id.corner_radius_seekbar);
            shadowSeekBar = (SeekBar) rootView.findViewById(R.id.shadow_seekbar);
            seekBar.setOnSeekBarChangeListener(this);
            radiusSeekBar.setOnSeekBarChangeListener(this);
            shadowSeekBar.setOnSeekBarChangeListener(this);
        }
        return rootView;
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 5;
        PuzzleActivity activity = (PuzzleActivity) getActivity();
        // The snapshot is taken before setProgress, because setProgress can call
        // onProgressChanged, which overwrites these same activity fields.
        oldBorderWidth = activity.borderWidthDp;
        oldRadius = activity.circleRadiusDp;
        oldShadow = activity.shadowBlurDp;
        seekBar.setProgress(oldBorderWidth);
        radiusSeekBar.setProgress(oldRadius);
        shadowSeekBar.setProgress(oldShadow);
    }

    public final void cancel() {
        PuzzleActivity activity = (PuzzleActivity) getActivity();
        activity.borderWidthDp = oldBorderWidth;
        activity.circleRadiusDp = oldRadius;
        activity.shadowBlurDp = oldShadow;
        // applyBorderSizes redraws with the restored values; without it the collage would keep
        // showing the cancelled ones.
        activity.applyBorderSizes();
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        PuzzleActivity activity = (PuzzleActivity) getActivity();
        // Moves that arrive before the activity or its freePathView exists change nothing and
        // leave the apply button as it was.
        if (activity == null || activity.freePathView == null) {
            return;
        }
        if (bar == seekBar) {
            activity.borderWidthDp = progress;
        } else if (bar == radiusSeekBar) {
            activity.circleRadiusDp = progress;
        } else {
            activity.shadowBlurDp = progress;
        }
        activity.applyBorderSizes();
        CollageEditorHolder.applyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
