/*
 * Controls the slim-face view from its mode switches and size slider. FaceDetectTask runs face
 * detection on srcBitmap and stores the result on the activity. applyFace then derives the cheek
 * points, the push width and the slider range, and calls updateModeView and updatePreview. Without
 * a face the page works in manual mode only. The widgets and srcBitmap are public and assigned
 * from outside. This package's listener classes change autoMode and jawMode and then call the same
 * two update methods.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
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

import java.util.ArrayList;

/**
 * Slim face page. Auto mode pushes both sides of the detected face inwards by the slider; manual
 * mode lets the finger push. The face mode switch picks the cheeks (points 22/14) or the jaw
 * (points 25/11).
 */
public final class SlimFaceFragment extends BaseBeautyFragment {
    public BeautyActivity activity;
    public Bitmap srcBitmap;
    public LoadingDialog progressDialog;
    public View rootView;
    public TextView noFaceText;
    public TextView autoManualText;
    public ImageView autoManualImage;
    public LinearLayout autoManualLayout;
    public LinearLayout faceModeLayout;
    public TextView faceModeText;
    public ImageView faceModeImage;
    public SeekBar sizeSeekBar;
    public int faceHalfWidth;
    public Point2D leftFacePoint;
    public Point2D rightFacePoint;
    public FaceDetectTask faceDetectTask;
    /**
     * Starts in auto; updateModeView clears it whenever the activity has no face.
     */
    boolean autoMode = true;
    boolean jawMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_slim_face, container, false);
        return rootView;
    }

    public void recycleBitmap() {
        srcBitmap = null;
    }

    public void updateModeView() {
        // Auto needs landmarks, so switching to auto without a face turns straight back to manual.
        autoMode = autoMode && activity.hasFace;
        activity.slimFaceView.manual = !autoMode;
        autoManualText.setText(autoMode ? R.string.beauty_auto : R.string.beauty_manual);
        autoManualImage.setSelected(!autoMode);
        faceModeText.setText(jawMode ? R.string.beauty_jaw : R.string.beauty_cheek);
        faceModeImage.setSelected(jawMode);
        if (!autoMode) {
            // In manual the slider sets the finger's push width, with a floor of 10.
            activity.slimFaceView.radius = Math.max(10, sizeSeekBar.getProgress());
        }
    }

    /** Auto mode: both sides of the face pushed towards its middle by the slider's amount. */
    public void updatePreview() {
        // In manual mode, or before applyFace has stored the cheek points, the mesh is left as it
        // is and only redrawn.
        if (autoMode && activity.faceLandmarks != null && leftFacePoint != null && rightFacePoint != null) {
            ArrayList<Point2D> points = activity.faceLandmarks;
            // Jaw mode reads landmarks 25 and 11 from the list each time.
            Point2D left = jawMode ? points.get(25) : leftFacePoint;
            Point2D right = jawMode ? points.get(11) : rightFacePoint;
            int amount = sizeSeekBar.getProgress();
            // Starting from the unwarped mesh each time makes a new slider value replace the last
            // push instead of adding to it.
            activity.slimFaceView.resetMesh();
            // The left point moves right and the right point moves left by the slider amount, each
            // dragging the mesh within faceHalfWidth of it.
            activity.slimFaceView.push(left, new Point2D(left.x + amount, left.y), faceHalfWidth);
            activity.slimFaceView.push(right, new Point2D(right.x - amount, right.y), faceHalfWidth);
        }
        activity.slimFaceView.invalidate();
    }

    void applyFace() {
        if (activity.hasFace && activity.faceLandmarks != null) {
            // With landmark 22 at x 100 and landmark 14 at x 300, the half width is 100, the
            // slider maximum 50 and the starting progress 25.
            faceHalfWidth = (int) (activity.faceLandmarks.get(14).x - activity.faceLandmarks.get(22).x) / 2;
            leftFacePoint = activity.faceLandmarks.get(22);
            rightFacePoint = activity.faceLandmarks.get(14);
            sizeSeekBar.setMax(faceHalfWidth / 2);
            sizeSeekBar.setProgress(sizeSeekBar.getMax() / 2);
        } else {
            // No face: only the size slider stays useful, as the manual push width.
            sizeSeekBar.setVisibility(View.VISIBLE);
            faceModeLayout.setVisibility(View.GONE);
            noFaceText.setVisibility(View.VISIBLE);
        }
        updateModeView();
        updatePreview();
    }

    public class FaceDetectTask extends AsyncTask<String, Void, ArrayList<Point2D>> {
        @Override
        protected ArrayList<Point2D> doInBackground(String... paths) {
            // Runs off the main thread on srcBitmap, which must be set before execute.
            return BeautyActivity.detectFace(srcBitmap);
        }

        @Override
        protected void onPostExecute(ArrayList<Point2D> points) {
            // onPostExecute runs on the main thread; with no activity left there is nothing to
            // update.
            if (activity == null) {
                return;
            }
            activity.faceLandmarks = points;
            // A null result means no face, which sends applyFace down its manual-only branch.
            activity.hasFace = points != null;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            applyFace();
        }
    }
}
