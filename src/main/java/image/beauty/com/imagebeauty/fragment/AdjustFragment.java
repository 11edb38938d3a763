/*
 * Base for the slider pages. onShow sets the activity's current function to the subclass's code,
 * resets the slider to 50 and builds a preview. updatePreview gives apply a fresh mutable
 * ARGB_8888 copy of mainBitmap, so the main bitmap itself is never edited. It shows the result in
 * the main image and keeps it for getResultBitmap. The preview is rebuilt only when the user lets
 * go of the slider, not while dragging.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;

/**
 * A page with one strength slider (0-100) whose effect is previewed in the main image: the
 * filter, smoother and bright-skin pages.
 */
public abstract class AdjustFragment extends BaseBeautyFragment implements SeekBar.OnSeekBarChangeListener {
    public BeautyActivity activity;
    public SeekBar seekBar;
    private Bitmap resultBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beauty_adjust, container, false);
        seekBar = rootView.findViewById(R.id.sb_beauty_adjust);
        seekBar.setOnSeekBarChangeListener(this);
        return rootView;
    }

    protected abstract int function();

    /** The effect at a strength 0-100 on a mutable copy of the main bitmap. */
    protected abstract Bitmap apply(Bitmap bitmap, int strength);

    @Override
    public void onShow() {
        activity.currentFunction = function();
        activity.prepareFunction();
        // Cleared first so that a result from an earlier visit is not handed back if no new
        // preview can be made.
        resultBitmap = null;
        // onProgressChanged does nothing, so setting the slider does not redraw; the preview is
        // built explicitly next.
        seekBar.setProgress(50);
        updatePreview();
    }

    private void updatePreview() {
        // Without the activity or a main bitmap there is nothing to edit, and resultBitmap keeps
        // whatever it held.
        if (activity == null || activity.mainBitmap == null) {
            return;
        }
        resultBitmap = apply(activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true), seekBar.getProgress());
        activity.mainImageView.setImageBitmap(resultBitmap);
    }

    @Override
    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updatePreview();
    }
}
