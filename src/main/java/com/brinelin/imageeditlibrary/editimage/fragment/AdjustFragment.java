/*
 * Keeps one 0..100 value per control in values and shows the control picked by onClick on the
 * activity's shared seek bar. Every bar change stores the value for current and sets buildMatrix's
 * result as a colour filter on the main image view, so no bitmap is rendered until ApplyTask runs.
 * closePanel and ShowRunnable clear that filter. ApplyTask snapshots the matrix when it is created
 * and passes its result, or sourceBitmap when there is none, to onBitmapLoaded.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * The adjust page (page 9): brightness, contrast and saturation, each on the shared seek bar
 * (progress 50 = unchanged). The preview is the main image through a colour matrix; ApplyTask
 * draws sourceBitmap through the same matrix.
 */
public class AdjustFragment extends BaseEditFragment2 implements View.OnClickListener {
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;

    public EditImageActivity activity;
    public LinearLayout detailLayout;
    private View rootView;
    /**
     * Indexed by BRIGHTNESS, CONTRAST and SATURATION; 50 is neutral for each.
     */
    private final int[] values = {50, 50, 50};
    private int current;

    public static AdjustFragment newInstance() {
        return new AdjustFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so repeated onCreateView calls return the same
        // layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_adjust, null);
            detailLayout = (LinearLayout) rootView.findViewById(R.id.adjust_detail_layout);
            rootView.findViewById(R.id.adjust_brightness).setOnClickListener(this);
            rootView.findViewById(R.id.adjust_contrast).setOnClickListener(this);
            rootView.findViewById(R.id.adjust_saturation).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity must be set before this point; otherwise the bar is never hooked up.
        if (activity != null) {
            activity.adjustSeekbar.setMax(100);
            activity.adjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    values[current] = progress;
                    // Shown relative to neutral, so the label runs from -50 to 50.
                    activity.adjustProgressText.setText(String.valueOf(progress - 50));
                    activity.mainImageView.setColorFilter(new ColorMatrixColorFilter(buildMatrix()));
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

    @Override
    public void onClick(View v) {
        // Any other id falls through to brightness.
        if (v.getId() == R.id.adjust_contrast) {
            current = CONTRAST;
        } else if (v.getId() == R.id.adjust_saturation) {
            current = SATURATION;
        } else {
            current = BRIGHTNESS;
        }
        activity.adjustSeekbarLayout.setVisibility(View.VISIBLE);
        // current is set first so that the change listener, if it fires, stores the value under
        // the newly chosen control rather than the previous one.
        activity.adjustSeekbar.setProgress(values[current]);
    }

    /**
     * Brightness adds up to +-127 to each channel, contrast scales around mid grey from 0 to 2,
     * saturation goes from grey (0) to twice the colour (2).
     */
    final ColorMatrix buildMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(values[SATURATION] / 50f);
        float scale = values[CONTRAST] / 50f;
        // 128 * (1 - scale) keeps mid grey fixed. At contrast 75, scale is 1.5 and the offset -64,
        // so 128 stays 128 and 200 becomes 236. Brightness 100 then adds 127, and brightness 0
        // takes 127 away.
        float offset = 128 * (1 - scale) + (values[BRIGHTNESS] - 50) * 127 / 50f;
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public static final class ShowRunnable implements Runnable {
        private final AdjustFragment fragment;

        public ShowRunnable(AdjustFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // All three go back to neutral so a new visit starts from the unchanged image.
            fragment.values[BRIGHTNESS] = 50;
            fragment.values[CONTRAST] = 50;
            fragment.values[SATURATION] = 50;
            fragment.activity.mainImageView.clearColorFilter();
        }
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        // Cleared because the preview filter sits on the view, not the bitmap, and would otherwise
        // still tint the image on other pages.
        activity.mainImageView.clearColorFilter();
        activity.adjustSeekbarLayout.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Built when the task is created, on the creating thread, so later bar moves do not change
         * a run already in progress.
         */
        private final ColorMatrix matrix = buildMatrix();

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap source = params[0];
            if (source == null || source.isRecycled()) return null;
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(source, 0, 0, paint);
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A missing or recycled source gives null, and the unchanged sourceBitmap is loaded
            // instead.
            activity.onBitmapLoaded(result != null ? result : activity.sourceBitmap);
            closePanel();
        }
    }
}
