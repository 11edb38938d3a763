/*
 * Captures each child of the activity's sticker view as a bitmap plus a placement matrix when the
 * task is built, then, on the background thread, draws them over a copy of the image through the
 * inverse of the main image view's matrix. When the copy arrives on the main thread it replaces
 * the activity's bitmap, the sticker views are removed, and saving begins. The save starts even
 * when no copy was made.
 */
package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapSaver;

/**
 * Burns the tag stickers placed on the editor into sourceBitmap before a save, then starts the
 * save. Without a matrix the main image's current one is used.
 */
public class ApplyMatrixTask extends ImageEffectCallback {
    private final EditImageActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Bitmap> tagBitmaps = new ArrayList<>();
    private final List<Matrix> tagMatrices = new ArrayList<>();

    public ApplyMatrixTask(EditImageActivity activity) {
        this.activity = activity;
        this.matrix = activity.mainImageView.getImageViewMatrix();
        for (int i = 0; i < activity.stickerView.getChildCount(); i++) {
            View tag = activity.stickerView.getChildAt(i);
            Bitmap bitmap = BitmapSaver.getViewBitmap(tag);
            if (bitmap == null) continue;
            // Copied because the view's own matrix holds only its translation, scale and rotation
            // relative to its layout position; adding left and top puts the tag in its parent's
            // coordinates.
            Matrix tagMatrix = new Matrix(tag.getMatrix());
            tagMatrix.postTranslate(tag.getLeft(), tag.getTop());
            tagBitmaps.add(bitmap);
            tagMatrices.add(tagMatrix);
        }
    }

    @Override
    public void onDraw(Canvas canvas, Matrix m) {
        // One matrix is reset from the stored one for each tag, so the stored matrices are never
        // changed.
        Matrix tagMatrix = new Matrix();
        for (int i = 0; i < tagBitmaps.size(); i++) {
            tagMatrix.set(tagMatrices.get(i));
            // Example: an image shown at half size 100px down has an inverse that subtracts 100
            // and then doubles, so a tag at (50, 150) lands at (100, 100) in the bitmap.
            tagMatrix.postConcat(m);
            canvas.drawBitmap(tagBitmaps.get(i), tagMatrix, paint);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            activity.onBitmapLoaded(bitmap);
            // The tags are now part of the bitmap, so their views go.
            activity.stickerView.removeAllViews();
        }
        activity.startSave();
    }
}
