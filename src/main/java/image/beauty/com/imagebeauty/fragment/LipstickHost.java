/*
 * Shows a horizontal strip of lip colours and, when the page opens, colours the lips on a copy of
 * the photo without any brushing. onShow prepares the colour view for function 2. It then either
 * starts face detection once through the activity's FaceDetectTask or reuses landmarks the
 * activity already holds. Both routes end in applyLips, which fills the lip mask from the
 * landmarks and renders the selected colour. The adapter gets this fragment and keeps the choice
 * in selectedPosition.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.DecorListener;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.adapter.LipColorAdapter;
import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.warp.LipColors;

import java.util.ArrayList;

/**
 * Lipstick page: the colour strip. Opening it fills the colour view's mask with the lips of the
 * detected face and paints them with the selected colour.
 */
public final class LipstickHost extends BaseBeautyFragment {
    public BeautyActivity activity;
    public RecyclerView lipColorList;
    public LipColorAdapter lipColorAdapter;

    public static LipstickHost newInstance() {
        return new LipstickHost();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lipstick, container, false);
        lipColorList = rootView.findViewById(R.id.rv_lip_color);
        lipColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        lipColorAdapter = new LipColorAdapter(this);
        lipColorList.setAdapter(lipColorAdapter);
        return rootView;
    }

    @Override
    public void onShow() {
        if (activity == null || activity.mainBitmap == null) {
            return;
        }
        // Function 2 is lips. The colour view ignores touches in this function, so the mask comes
        // only from the landmarks.
        activity.currentFunction = 2;
        activity.prepareFunction();
        activity.mainImageView.setVisibility(View.GONE);
        activity.colorView.setVisibility(View.VISIBLE);
        activity.colorView.init(2, activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true));
        // 180 of 255 blends the lip colour in at about 70 percent inside the mask.
        activity.colorView.setAlpha(180);
        activity.colorView.setIsTeethWhite(false);
        // Detection starts only while no landmarks exist and the activity still asks for it.
        // Clearing needDetectFace right after execute keeps a second opening from starting another
        // task.
        if (activity.faceLandmarks == null && activity.needDetectFace) {
            activity.progressDialog.show();
            activity.faceDetectTask = activity.new FaceDetectTask(activity.mainBitmap, new DecorListener() {
                @Override
                public void onPathsLoaded(ArrayList<Point2D> allPoints) {
                    // Runs when the task reports its points, joining the same path the cached
                    // branch takes.
                    applyLips(allPoints);
                }

                @Override
                public void reset() {
                }
            });
            activity.faceDetectTask.execute(new String[]{activity.imagePath});
            activity.needDetectFace = false;
        } else if (activity.hasFace) {
            applyLips(activity.faceLandmarks);
        }
    }

    private void applyLips(ArrayList<Point2D> points) {
        if (activity == null) {
            return;
        }
        // The hex string is picked by the adapter's current position, which must lie inside
        // lipColorHexes.
        int color = Color.parseColor(LipColors.lipColorHexes[lipColorAdapter.selectedPosition]);
        // setLipPoints returns without filling the mask when fewer than 126 points arrive; the
        // render below then leaves the photo unchanged.
        activity.colorView.setLipPoints(points);
        activity.colorView.setColorPaintColor(color);
        // Leaves temporary paint mode and renders the full photo through the lip mask.
        activity.colorView.applyColorPaint();
        activity.colorView.currentColor = color;
    }
}
