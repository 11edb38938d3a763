/*
 * Shows a horizontal strip of hair swatches and, when the page opens, sets up the activity's
 * colour view for brushing hair. onShow gives the view a mutable copy of the main bitmap, so the
 * photo itself is never painted. It then takes the paint colour from one pixel of the selected
 * swatch image. The adapter receives this fragment and keeps the choice in selectedIndex, which
 * onShow reads, and the brush width comes from the activity's brush seek bar.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.adapter.HairColorAdapter;
import image.beauty.com.imagebeauty.warp.HairColorIds;

/**
 * Hair colour page: the swatch strip. Opening it puts a copy of the photo in the colour view in
 * hair mode with the brush bar, coloured with the selected swatch.
 */
public final class HairColorFragment extends BaseBeautyFragment {
    /**
     * Not assigned in this class; onShow does nothing while it is null or has no main bitmap.
     */
    public BeautyActivity editor;
    public RecyclerView colorRecyclerView;
    public HairColorAdapter hairColorAdapter;

    public static HairColorFragment newInstance() {
        return new HairColorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hair_color, container, false);
        colorRecyclerView = rootView.findViewById(R.id.rv_hair_color);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        hairColorAdapter = new HairColorAdapter(this);
        colorRecyclerView.setAdapter(hairColorAdapter);
        return rootView;
    }

    @Override
    public void onShow() {
        if (editor == null || editor.mainBitmap == null) {
            return;
        }
        // Function 1 matches the hair function passed to colorView.init below.
        editor.currentFunction = 1;
        editor.mainImageView.setVisibility(View.GONE);
        editor.colorView.setVisibility(View.VISIBLE);
        editor.colorView.init(1, editor.mainBitmap.copy(Bitmap.Config.ARGB_8888, true));
        // 160 of 255 blends the swatch colour in at about 63 percent where the mask is fully
        // painted.
        editor.colorView.setAlpha(160);
        editor.colorView.setPaintWidth(editor.brushSizeSeekBar.getProgress());
        editor.colorView.setIsTeethWhite(false);
        editor.colorView.paintMode = 1;
        // The swatch is decoded on every opening, indexed by the adapter's current selection,
        // which must lie inside hairColorIds.
        Bitmap swatch = BitmapFactory.decodeResource(getResources(), HairColorIds.hairColorIds[hairColorAdapter.selectedIndex]);
        // Samples the middle column three quarters down. A 100 x 80 swatch gives pixel (50, 60),
        // and because of the integer division 81 rows also give row 60.
        int color = swatch.getPixel(swatch.getWidth() / 2, swatch.getHeight() / 4 * 3);
        // Both colours are set to the swatch. The mask is empty after init, so updatePaint's
        // render shows the plain copy until the user brushes.
        editor.colorView.setTempPaintColor(color);
        editor.colorView.setColorPaintColor(color);
        editor.colorView.updatePaint();
        editor.brushLayout.setVisibility(View.VISIBLE);
    }
}
