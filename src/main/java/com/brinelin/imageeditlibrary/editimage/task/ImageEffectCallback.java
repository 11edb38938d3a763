/*
 * Subclasses supply the overlay in onDraw and take the result in onBitmapLoaded; execute is called
 * with the source bitmap, which is copied and never changed. onDraw runs on the background thread
 * and onBitmapLoaded on the main thread.
 */
package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

/**
 * Draws an overlay (stickers, tags) onto a copy of the edited bitmap off the main thread. matrix
 * is the image view's matrix (bitmap to view); onDraw receives its inverse, which maps the
 * overlay's view coordinates onto the bitmap. onBitmapLoaded gets the copy, or null when the
 * bitmap was missing or memory ran out.
 */
public abstract class ImageEffectCallback extends AsyncTask<Bitmap, Void, Bitmap> {
    public Matrix matrix;

    public abstract void onDraw(Canvas canvas, Matrix m);

    public abstract void onBitmapLoaded(Bitmap bitmap);

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        Bitmap source = params[0];
        if (source == null || source.isRecycled()) return null;
        try {
            // A mutable copy, since a Canvas can only draw into a mutable bitmap.
            Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            Matrix inverse = new Matrix();
            // A null matrix, or one that cannot be inverted, leaves the identity, so the overlay
            // is drawn unmapped.
            if (matrix != null) matrix.invert(inverse);
            onDraw(canvas, inverse);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        onBitmapLoaded(result);
    }
}
