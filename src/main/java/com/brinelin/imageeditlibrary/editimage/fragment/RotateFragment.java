/*
 * Turns and tilts a straight copy of the image inside the rotate view. activity must be set before
 * onActivityCreated, which takes the rotate panel and seek bar from it. rotateBitmap must be set
 * before ShowRunnable runs, because that runnable resets the turn counters and shows the copy in
 * the displayed image's bounds. closePanel hides the panel, puts the view back to zero rotation
 * and frees rotateBitmap.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

/**
 * The rotate page (page 4). The buttons count quarter turns, right in rotation and left in
 * counterRotation; the seek bar tilts the picture by -45 to 45 degrees (progress 45 is straight).
 * The activity's apply draws rotateView, cuts cropRect out of it and turns the result.
 */
public class RotateFragment extends BaseEditFragment2 implements View.OnClickListener {
    public EditImageActivity activity;
    public RotateImageView rotateView;
    public SeekBar seekBar;
    /**
     * Screen bounds of the displayed image, taken when the panel is shown.
     */
    public RectF cropRect;
    /**
     * Right and left quarter turns, each counted modulo 4 and reset to 0 each time the panel is
     * shown.
     */
    public int rotation;
    public int counterRotation;
    public boolean applied;
    public Bitmap originalBitmap;
    public Bitmap rotateBitmap;
    private View rootView;

    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_rotate, null);
            rootView.findViewById(R.id.rotate_left).setOnClickListener(this);
            rootView.findViewById(R.id.rotate_right).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            rotateView = activity.rotatePanel;
            seekBar = activity.rotateSeekbar;
            // Max 90 minus 45 gives a tilt of -45 to 45 degrees, e.g. progress 60 is 15 degrees
            // and progress 0 is -45.
            seekBar.setMax(90);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    activity.rotateDegreeText.setText(String.valueOf(progress - 45));
                    rotateView.rotateImage(progress - 45);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The net turn is 90 times the difference, from -270 to 270: two rights and one left give
        // 90, and a fourth right wraps rotation back to 0.
        if (v.getId() == R.id.rotate_right) {
            // Any clicked view other than the right button counts as a left turn.
            rotation = (rotation + 1) % 4;
        } else {
            counterRotation = (counterRotation + 1) % 4;
        }
        // The quarter turns only turn the view; the apply draws it straight and turns the result.
        rotateView.setRotation(90 * (rotation - counterRotation));
    }

    /**
     * Shows the copy made by the menu in the displayed image bounds, straight.
     */
    public static final class ShowRunnable implements Runnable {
        private final RotateFragment fragment;

        public ShowRunnable(RotateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            RotateFragment f = fragment;
            f.applied = false;
            f.rotation = 0;
            f.counterRotation = 0;
            f.originalBitmap = f.activity.sourceBitmap;
            f.cropRect = f.activity.mainImageView.getBitmapRect();
            // Without image bounds the panel is not shown and the main image stays visible.
            if (f.cropRect == null) return;
            f.rotateView.addBit(f.rotateBitmap, f.cropRect);
            // Progress 45 puts the tilt back to 0 degrees.
            f.seekBar.setProgress(45);
            f.activity.mainImageView.setVisibility(View.GONE);
            f.rotateView.setVisibility(View.VISIBLE);
            f.activity.rotateSeekbarLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        rotateView.setVisibility(View.GONE);
        rotateView.setRotation(0);
        activity.rotateSeekbarLayout.setVisibility(View.GONE);
        activity.mainImageView.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
        // The source bitmap and an already recycled copy are left alone; rotateBitmap is cleared
        // either way, so a later show needs a new copy.
        if (rotateBitmap != null && rotateBitmap != activity.sourceBitmap && !rotateBitmap.isRecycled()) {
            rotateBitmap.recycle();
        }
        rotateBitmap = null;
    }
}
