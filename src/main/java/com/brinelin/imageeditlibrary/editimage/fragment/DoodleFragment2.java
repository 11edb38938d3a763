/*
 * Lets the user pick a shape for the frame view, then returns the drawn picture to the editor.
 * onClick does nothing until doodleView has been assigned. ApplyDoodleTask scales the drawn bitmap
 * to the source bitmap's size. Whatever the outcome, it passes a bitmap to the activity and then
 * calls closePanel, which resets the frame view and shows the main image again.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;

/**
 * The shape page (page 8): pick a rectangle or an oval and drag it onto the picture shown in the
 * frame view. ApplyDoodleTask brings the drawn picture back to the image's size.
 */
public class DoodleFragment2 extends BaseEditFragment2 implements View.OnClickListener {
    public EditImageActivity activity;
    public FrameView doodleView;
    public ApplyDoodleTask applyTask;
    private View rootView;

    public static DoodleFragment2 newInstance() {
        return new DoodleFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the click listeners are attached only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_shape, null);
            rootView.findViewById(R.id.shape_rect).setOnClickListener(this);
            rootView.findViewById(R.id.shape_oval).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (doodleView == null) return;
        // Any clicked view other than the oval button selects the rectangle; mode 1 is the value
        // closePanel sets back to 0.
        doodleView.shapeType = v.getId() == R.id.shape_oval ? FrameView.SHAPE_OVAL : FrameView.SHAPE_RECT;
        doodleView.mode = 1;
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        doodleView.mode = 0;
        doodleView.setBitmap(null);
        doodleView.setVisibility(View.GONE);
        activity.mainImageView.setVisibility(View.VISIBLE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    public final class ApplyDoodleTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public Matrix matrix;
        /**
         * Read when the task is constructed, so activity must be set by then, and a later change
         * to sourceBitmap does not reach this task.
         */
        private final Bitmap source = activity.sourceBitmap;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap drawn = params[0];
            if (drawn == null || source == null || source.isRecycled()) return null;
            // Stretches to the exact source size, e.g. a 540x720 drawing becomes 1080x1440 for a
            // 1080x1440 source.
            return Bitmap.createScaledBitmap(drawn, source.getWidth(), source.getHeight(), true);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            activity.onBitmapLoaded(result != null ? result : activity.sourceBitmap);
            closePanel();
        }
    }
}
