/*
 * Lets the user pick a crop shape, places a centred frame of that shape on the crop panel, and
 * later cuts the framed area out of a bitmap. onClick reads the displayed image rect from the
 * activity's main image view and hands bounds and frame to CropImageView. ApplyTask captures the
 * frame and the image view matrix when it is constructed, crops the bitmap passed to execute, then
 * on the main thread gives the result to the activity and closes the page. activity is
 * dereferenced in onClick, closePanel and ApplyTask, so it must be set before any of them runs.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;

/**
 * The crop page (page 3): free crop or a fixed width-to-height ratio inside the displayed image.
 * ApplyTask cuts the crop rect, mapped back onto the bitmap, out of sourceBitmap.
 */
public class BlendFragment extends BaseEditFragment2 implements View.OnClickListener {
    public EditImageActivity activity;
    public RectF bitmapRect;
    public float cropRatio;
    public CropImageView cropPanel;
    public ImageView freeCropIcon;
    public TextView freeCropText;
    public ApplyTask applyTask;
    private View rootView;

    public static BlendFragment newInstance() {
        return new BlendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so returning to the page reuses the same views and
        // the listeners are set only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_crop, null);
            freeCropIcon = (ImageView) rootView.findViewById(R.id.crop_free_icon);
            freeCropText = (TextView) rootView.findViewById(R.id.crop_free_text);
            rootView.findViewById(R.id.crop_free).setOnClickListener(this);
            rootView.findViewById(R.id.crop_1_1).setOnClickListener(this);
            rootView.findViewById(R.id.crop_4_3).setOnClickListener(this);
            rootView.findViewById(R.id.crop_16_9).setOnClickListener(this);
        }
        return rootView;
    }

    /**
     * Free keeps the whole image; a ratio takes the largest centred rect of that shape.
     */
    @Override
    public void onClick(View v) {
        // The image may have been fitted again since the menu opened the page (the top bar came in).
        if (activity.mainImageView.getBitmapRect() != null) {
            bitmapRect = activity.mainImageView.getBitmapRect();
        }
        // Without a known image rect or an attached crop panel there is nothing to frame, so the
        // click does nothing.
        if (bitmapRect == null || cropPanel == null) return;
        float ratio;
        if (v.getId() == R.id.crop_1_1) {
            ratio = 1f;
        } else if (v.getId() == R.id.crop_4_3) {
            ratio = 4f / 3f;
        } else if (v.getId() == R.id.crop_16_9) {
            ratio = 16f / 9f;
        } else {
            // Free uses the image's own ratio, which makes the frame equal to bitmapRect.
            ratio = bitmapRect.width() / bitmapRect.height();
        }
        cropRatio = ratio;
        // Worked example for a 400 by 300 image: 16:9 gives w 400 and h 225, which fits; 1:1 gives
        // h 400 > 300, so h becomes 300 and w 300.
        float w = bitmapRect.width();
        float h = w / ratio;
        if (h > bitmapRect.height()) {
            h = bitmapRect.height();
            w = h * ratio;
        }
        RectF rect = new RectF(bitmapRect.centerX() - w / 2, bitmapRect.centerY() - h / 2,
                bitmapRect.centerX() + w / 2, bitmapRect.centerY() + h / 2);
        cropPanel.setCropRect(bitmapRect, rect);
    }

    /**
     * Puts the activity back in mode 0 on the first page, hides the crop panel and top bar,
     * re-enables zooming of the main image and clears the hint.
     */
    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.cropPanel.setVisibility(View.GONE);
        activity.mainImageView.setScaleEnabled(true);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    public final class ApplyTask extends AsyncTask<Bitmap, Void, Bitmap> {
        /**
         * Field initialisers run when the task is constructed, on the constructing thread, so the
         * frame and matrix are copies taken then and later drags or zooms do not change a task
         * already made. Without a crop panel cropRect stays null, and the task falls back to the
         * source bitmap.
         */
        private final RectF cropRect = cropPanel == null ? null : cropPanel.getCropRect();
        private final Matrix matrix = new Matrix(activity.mainImageView.getImageViewMatrix());

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap source = params[0];
            if (source == null || source.isRecycled() || cropRect == null) return null;
            // The inverse of the view matrix maps the frame from screen coordinates back to bitmap
            // pixels; for example, with scale 2 and translate 50,0 the frame (50,0,250,200)
            // becomes (0,0,100,100).
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF rect = new RectF(cropRect);
            inverse.mapRect(rect);
            // The values are rounded and clamped so the cut starts inside the bitmap and never
            // runs past its right and bottom edges; an empty or off-image frame gives null.
            int left = Math.max(0, Math.round(rect.left));
            int top = Math.max(0, Math.round(rect.top));
            int width = Math.min(source.getWidth() - left, Math.round(rect.width()));
            int height = Math.min(source.getHeight() - top, Math.round(rect.height()));
            if (width <= 0 || height <= 0) return null;
            return Bitmap.createBitmap(source, left, top, width, height);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // This runs on the main thread; a null result shows activity.sourceBitmap again, and
            // the page is closed either way.
            activity.onBitmapLoaded(result != null ? result : activity.sourceBitmap);
            closePanel();
        }
    }
}
