/*
 * Drives the vignette panel from a seek bar and commits its result to the editor. activity has to
 * be assigned before onActivityCreated, which picks up the activity's vignette panel and wires the
 * bar. ShowRunnable brings the bar up at the strength the view already holds. CommitRunnable takes
 * the view's origin bitmap as the new image, or the unchanged source with an error toast.
 * closePanel then restores the main image and resets mode and page.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

/**
 * The vignette page (page 11): the seek bar sets how dark the corners get (0-255).
 */
public class PaintFragment extends BaseEditFragment2 {
    public EditImageActivity activity;
    public VignetteImageView paintView;
    private View rootView;

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_vignette, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without activity nothing is wired and paintView stays null, so the runnables and
        // closePanel depend on this having run with activity set.
        if (activity != null) {
            paintView = activity.vignettePanel;
            activity.vignetteSeekbar.setMax(255);
            activity.vignetteSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change, from the user or from setProgress, is written to the view and
                    // redrawn right away.
                    paintView.strength = progress;
                    paintView.invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    public static final class ShowRunnable implements Runnable {
        private final PaintFragment fragment;

        public ShowRunnable(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Full paint alpha is restored on showing and again in closePanel.
            fragment.paintView.setPaintAlpha(255);
            // The bar starts at the strength left in the view, so reopening the panel keeps the
            // previous setting.
            fragment.activity.vignetteSeekbar.setProgress(fragment.paintView.strength);
            fragment.activity.vignetteSeekbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the preview overlay is hidden: the vignetted copy replaces the image.
     */
    public static final class CommitRunnable implements Runnable {
        private final PaintFragment fragment;

        public CommitRunnable(PaintFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            PaintFragment f = fragment;
            Bitmap originBitmap = f.paintView.getOriginBitmap();
            // When the view has no origin bitmap the source is passed instead, so the activity
            // always receives a bitmap.
            if (originBitmap != null) {
                f.activity.onBitmapLoaded(originBitmap);
            } else {
                f.activity.onBitmapLoaded(f.activity.sourceBitmap);
                // The toast needs an attached activity, and any exception from showing it is
                // ignored so closePanel still runs.
                if (f.getActivity() != null) {
                    try {
                        Toast.makeText(f.getActivity(), "Edit error", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            }
            f.closePanel();
        }
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        paintView.setVisibility(View.GONE);
        paintView.setPaintAlpha(255);
        activity.vignetteSeekbarLayout.setVisibility(View.GONE);
        activity.mainImageView.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }
}
