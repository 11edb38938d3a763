/*
 * Grabs the current camera preview frame and shows it in the activity's preview image view. It
 * then replaces that frame with a blurred copy made by RenderScript's intrinsic blur. If no frame
 * is available, the image view is shown black instead. Every view change is posted with
 * runOnUiThread, while capture and blur run on whichever thread calls run(). The RenderScript
 * context, script, allocations and output bitmap sit in static BlurBuffers fields that each run
 * overwrites.
 */
package com.ss.phont;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.ss.phont.Preview.CameraPreview;
import com.ss.phont.util.BlurBuffers;

final class BlurTask implements Runnable {
    final MainActivity activity;

    BlurTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CameraPreview preview = activity.cameraPreview;
        final Bitmap bitmap;
        // previewView may be null, and then the bitmap stays null and the black fallback branch
        // runs.
        if (preview.previewView != null) {
            bitmap = preview.previewView.getBitmap();
        } else {
            bitmap = null;
        }
        if (bitmap != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Shows the unblurred frame first, so it stays on screen even if the blur
                    // below fails.
                    if (activity.previewImageView != null) {
                        activity.previewImageView.setImageBitmap(bitmap);
                        activity.previewImageView.setVisibility(View.VISIBLE);
                    }
                }
            });
            try {
                // Blur the preview frame with RenderScript
                BlurBuffers.outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // A new context is made on each run and destroyed once the result has been copied
                // out.
                RenderScript script = RenderScript.create(activity);
                BlurBuffers.renderScript = script;
                // U8_4 matches the four 8-bit channels of ARGB_8888, the config of the output
                // bitmap.
                BlurBuffers.blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
                BlurBuffers.inputAllocation = Allocation.createFromBitmap(BlurBuffers.renderScript, bitmap);
                BlurBuffers.outputAllocation = Allocation.createFromBitmap(BlurBuffers.renderScript, BlurBuffers.outputBitmap);
                // The intrinsic accepts radii above 0 up to 25 pixels; 10 is a moderate blur.
                BlurBuffers.blurScript.setRadius(10.0F);
                BlurBuffers.blurScript.setInput(BlurBuffers.inputAllocation);
                BlurBuffers.blurScript.forEach(BlurBuffers.outputAllocation);
                // The copy must finish before destroy(), because the allocations belong to that
                // context.
                BlurBuffers.outputAllocation.copyTo(BlurBuffers.outputBitmap);
                BlurBuffers.renderScript.destroy();
                // Captured in a final local so the posted runnable shows this run's result even if
                // a later run replaces the static field.
                final Bitmap blurBitmap = BlurBuffers.outputBitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.previewImageView.setImageBitmap(blurBitmap);
                    }
                });
            } catch (OutOfMemoryError | Exception ignored) {
                // ignore
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (activity.previewImageView != null) {
                        activity.previewImageView.setBackgroundColor(Color.BLACK);
                        activity.previewImageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
