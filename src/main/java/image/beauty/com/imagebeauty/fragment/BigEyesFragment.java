/*
 * Big-eyes page logic. A FaceDetectTask finds landmarks for srcBitmap off the UI thread, stores
 * them in the activity and calls applyFace, which works out the eye centres and width and resets
 * the slider. updateModeView settles the mode, which can be auto only while the activity has a
 * face. updatePreview renders auto mode by warping both eyes through ImageWarp into the big-eyes
 * view. The listener classes read and change autoMode and call back into these methods.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.progress.loading.LoadingDialog;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.warp.ImageWarp;

import java.util.ArrayList;

/**
 * Big eyes page. Auto mode enlarges both detected eyes by the slider; manual mode enlarges the
 * spot the user taps in the big-eyes view, the slider giving the size.
 */
public final class BigEyesFragment extends BaseBeautyFragment {
    public BeautyActivity activity;
    public Bitmap srcBitmap;
    public LoadingDialog progressDialog;
    public View rootView;
    public TextView noFaceText;
    public ImageView autoManualImage;
    public TextView autoManualText;
    public SeekBar sizeSeekBar;
    public LinearLayout autoManualLayout;
    /**
     * In srcBitmap pixels, the larger of the two landmark spans set in applyFace; updatePreview
     * scales it into the warp view as the bulge radius.
     */
    public int eyeWidth;
    /**
     * The slider maximum, and also the divisor of the auto bulge rate.
     */
    public int maxEyeSize = 100;
    public Point leftEyeCenter;
    public Point rightEyeCenter;
    public FaceDetectTask faceDetectTask;
    /**
     * Package-private so the listener classes can flip and read it; updateModeView clears it when
     * there is no face.
     */
    boolean autoMode = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_big_eyes, container, false);
        return rootView;
    }

    public void recycleBitmap() {
        // Only drops the reference; after this updatePreview just invalidates until srcBitmap is
        // set again.
        srcBitmap = null;
    }

    /** Shows auto or manual in the mode switch and in the view. */
    public void updateModeView() {
        // Auto survives only while a face is known, so switching to auto without a face ends up in
        // manual again.
        autoMode = autoMode && activity.hasFace;
        activity.bigEyesView.setAuto(autoMode);
        autoManualText.setText(autoMode ? R.string.beauty_auto : R.string.beauty_manual);
        autoManualImage.setSelected(!autoMode);
        activity.editBar.setVisibility(autoMode ? View.GONE : View.VISIBLE);
        if (!autoMode) {
            // In manual mode the view's brush radius follows the current slider value.
            activity.bigEyesView.setRadius(sizeSeekBar.getProgress());
        }
    }

    /**
     * Auto mode: both eyes enlarged by the slider. ImageWarp works in the warp view's size, so
     * the eye centres and width are scaled into it.
     */
    public void updatePreview() {
        // With no source bitmap or eye points there is nothing to warp, so the view only redraws
        // what it already holds.
        if (!autoMode || srcBitmap == null || leftEyeCenter == null || rightEyeCenter == null) {
            activity.bigEyesView.invalidate();
            return;
        }
        // Example: a warp view 540 wide over a bitmap 1080 wide gives sx 0.5, so an eyeWidth of 40
        // becomes radius 20 and an eye at x 400 is warped at x 200.
        float sx = (float) activity.warpContext.getWidth() / srcBitmap.getWidth();
        float sy = (float) activity.warpContext.getHeight() / srcBitmap.getHeight();
        int radius = (int) (eyeWidth * sx);
        // Integer maths: progress 50 with maxEyeSize 100 gives rate 75, and a full slider gives
        // 150; Math.max keeps a zero maximum from dividing by zero.
        int rate = sizeSeekBar.getProgress() * 150 / Math.max(1, maxEyeSize);
        Bitmap auto = ImageWarp.applyBulge(activity.warpContext, srcBitmap,
                (int) (leftEyeCenter.x * sx), (int) (leftEyeCenter.y * sy), radius, rate);
        // The second bulge works on the output of the first, so both eyes end up in one bitmap.
        auto = ImageWarp.applyBulge(activity.warpContext, auto,
                (int) (rightEyeCenter.x * sx), (int) (rightEyeCenter.y * sy), radius, rate);
        activity.bigEyesView.setAutoBitmap(auto);
        activity.bigEyesView.invalidate();
    }

    /** The same set-up as the menu does once face points are known. */
    void applyFace() {
        ArrayList<Point2D> points = activity.faceLandmarks;
        // The landmarks are read by fixed index, so the list must hold at least 85 points.
        if (activity.hasFace && points != null) {
            int leftEyeWidth = (int) (points.get(64).x - points.get(56).x);
            int rightEyeWidth = (int) (points.get(80).x - points.get(72).x);
            // The larger span wins: spans of 30 and 34 give 34.
            eyeWidth = leftEyeWidth <= rightEyeWidth ? rightEyeWidth : leftEyeWidth;
            float top = activity.mainImageView.getBitmapRect() != null ? activity.mainImageView.getBitmapRect().top : 0;
            // The x comes from one landmark; the y is the midpoint of two landmarks, raised by a
            // quarter of the top of the image's bitmap rectangle (0 when there is no rectangle).
            leftEyeCenter = new Point((int) points.get(60).x,
                    (int) (points.get(60).y + (points.get(68).y - points.get(60).y) / 2.0 - top / 4.0F));
            rightEyeCenter = new Point((int) points.get(76).x,
                    (int) (points.get(76).y + (points.get(84).y - points.get(76).y) / 2.0 - top / 4.0F));
            sizeSeekBar.setMax(maxEyeSize);
            // The slider starts at the middle, 50 of 100.
            sizeSeekBar.setProgress(sizeSeekBar.getMax() / 2);
            activity.bigEyesView.setAuto(true);
        } else {
            // Without a face the slider stays usable and the no-face note appears; updateModeView
            // below then forces manual mode.
            sizeSeekBar.setVisibility(View.VISIBLE);
            noFaceText.setVisibility(View.VISIBLE);
        }
        // Runs for both outcomes, so the switch and the view always match the settled mode.
        updateModeView();
        updatePreview();
    }

    /** Detects the face of srcBitmap, then sets the page up. */
    public class FaceDetectTask extends AsyncTask<String, Void, ArrayList<Point2D>> {
        @Override
        protected ArrayList<Point2D> doInBackground(String... paths) {
            // The paths argument is ignored; detection reads srcBitmap.
            return BeautyActivity.detectFace(srcBitmap);
        }

        @Override
        protected void onPostExecute(ArrayList<Point2D> points) {
            // If the page has lost its activity by the time detection ends, the result is dropped.
            if (activity == null) {
                return;
            }
            activity.faceLandmarks = points;
            // A null result means no face, and this is the flag that updateModeView checks.
            activity.hasFace = points != null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            applyFace();
        }
    }
}
