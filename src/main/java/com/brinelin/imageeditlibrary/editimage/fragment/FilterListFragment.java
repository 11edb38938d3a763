/*
 * Builds the filter strip and previews each pick on the main image. reload must run before any
 * pick: it resets the preview, fills the compare view with the unfiltered source and installs an
 * adapter that calls back into this fragment. Every pick goes through preview, which keeps only
 * one filtered bitmap alive at a time in filteredBitmap. applyChanges hands that bitmap to the
 * activity and cancelChanges frees it; both end in close, which returns the activity to mode 0 and
 * page 0.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.filter.adapter.FilterPreviewAdapter;
import com.brinelin.imageeditlibrary.editimage.filter.adapter.RecyclableAdapter;
import com.brinelin.imageeditlibrary.editimage.filter.adapter.VintageFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterApplyCallback;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.brinelin.imageeditlibrary.editimage.utils.file.FilterFileUtils;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.filter.easylut.a.c;
import com.filter.photofilters.imageprocessors.a_2;

/**
 * The filter page (page 2). With a downloaded group chosen (filterType names its folder) it lists
 * that group's overlay filters, otherwise the vintage filters. A chosen filter is previewed on the
 * main image (filteredBitmap); apply makes it the edited image, cancel shows the image as it was.
 */
public class FilterListFragment extends BaseEditFragment2 implements FilterApplyCallback {
    /**
     * The kind of filters the page lists; set before reload.
     */
    public static String filterType;

    private View rootView;
    private RecyclerView filterList;
    /**
     * The current preview; null means nothing has been picked since reload or the last close. It
     * may be the source bitmap itself, which is why every recycle checks against it.
     */
    Bitmap filteredBitmap;
    /**
     * Kept so the previous adapter can be recycled before a new one replaces it.
     */
    private RecyclableAdapter adapter;

    public static FilterListFragment newInstance() {
        return new FilterListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_filter, null);
            filterList = (RecyclerView) rootView.findViewById(R.id.filter_list);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterList.setLayoutManager(manager);
        }
        return rootView;
    }

    private EditImageActivity activity() {
        return (EditImageActivity) getActivity();
    }

    public final void reload() {
        EditImageActivity activity = activity();
        activity.currentMode = 2;
        filteredBitmap = null;
        // Both views restart from the unfiltered source at fit-to-screen, and scaling is turned
        // off on the compare view.
        activity.mainImageView.setImageBitmap(activity.sourceBitmap);
        activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.compareImageView.setImageBitmap(activity.sourceBitmap);
        activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.compareImageView.setScaleEnabled(false);
        activity.filterContainer.setVisibility(View.VISIBLE);
        if (adapter != null) adapter.recycle();
        // Thumbnail width is fixed at 120 and the height keeps the aspect ratio using integer
        // division, e.g. 1200x900 gives 120x90. A very wide 4000x20 source gives 0, which Math.max
        // raises to 1 so createScaledBitmap gets a positive height.
        Bitmap thumbnail = Bitmap.createScaledBitmap(activity.sourceBitmap, 120,
                Math.max(1, 120 * activity.sourceBitmap.getHeight() / activity.sourceBitmap.getWidth()), true);
        // Downloaded-group previews need both a chosen filterType and filter files on the device;
        // if either is missing, the vintage list is shown instead.
        if (filterType != null && FilterFileUtils.hasFilterFiles(activity)) {
            FilterPreviewAdapter previewAdapter = new FilterPreviewAdapter(activity, thumbnail, this);
            filterList.setAdapter(previewAdapter);
            adapter = previewAdapter;
        } else {
            VintageFilterAdapter vintageAdapter = new VintageFilterAdapter(activity, thumbnail, this);
            filterList.setAdapter(vintageAdapter);
            adapter = vintageAdapter;
        }
    }

    private void preview(Bitmap bitmap) {
        // Frees the previous preview before replacing it, unless it is the source bitmap, which
        // the compare view still shows and must stay usable.
        if (filteredBitmap != null && filteredBitmap != activity().sourceBitmap) {
            filteredBitmap.recycle();
        }
        filteredBitmap = bitmap;
        activity().mainImageView.setImageBitmap(bitmap);
    }

    /**
     * A vintage filter (the adapter reports it under this name), applied to the full image.
     */
    @Override
    public void applyFontFile(int index, String font) {
        // index picks the vintage filter and font is not read; the filter runs on the full-size
        // source, not on the thumbnail.
        preview(PhotoProcessing.applyFilter(activity().sourceBitmap, index));
    }

    /**
     * An overlay filter: the layers (image, then the overlay at its alpha) drawn at the image's size.
     */
    @Override
    public void previewLayerFilter(LayerDrawable layers, int index, String name) {
        Bitmap source = activity().sourceBitmap;
        // A fresh ARGB_8888 bitmap the size of the source, so the source itself is never drawn
        // into.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);
        // Only layer 1 is drawn, stretched over the whole image. layers must hold at least two
        // entries, and index and name do not affect the result.
        layers.getDrawable(1).setBounds(0, 0, source.getWidth(), source.getHeight());
        layers.getDrawable(1).draw(canvas);
        preview(result);
    }

    @Override
    public void applyLayerFilter(LayerDrawable layers, int index, String name) {
        // Applying renders the same picture as previewing; it stays in filteredBitmap until
        // applyChanges.
        previewLayerFilter(layers, index, name);
    }

    @Override
    public void reset() {
        // preview(null) frees the current preview and blanks the view, so the source must be set
        // back afterwards.
        preview(null);
        activity().mainImageView.setImageBitmap(activity().sourceBitmap);
    }

    @Override
    public void applyPhotoFilter(a_2 photoFilter, int index, String name) {
    }

    @Override
    public void applyLutFilter(c originFilterParams, int index, String name) {
    }

    @Override
    public void previewLutFilter(c frameFilterParams, int index, String name) {
    }

    @Override
    public void applyBrightness(c params, int value, String name) {
    }

    @Override
    public void applyContrast(c params, int value, String name) {
    }

    @Override
    public void applySaturation(c params, int value, String name) {
    }

    @Override
    public void applyWarmth(c params, int value, String name) {
    }

    @Override
    public void applyVignette(c params, int value, String name) {
    }

    @Override
    public void applySharpen(c params, int value, String name) {
    }

    @Override
    public void applyHue(c params, int value, String name) {
    }

    @Override
    public void applyGamma(c params, int value, String name) {
    }

    @Override
    public void applyExposure(c params, int value, String name) {
    }

    public final void applyChanges() {
        EditImageActivity activity = activity();
        if (filteredBitmap != null) {
            // The activity takes filteredBitmap here, so it is not recycled; with no pick, the
            // edited image stays as it was.
            activity.onBitmapLoaded(filteredBitmap);
        }
        close(activity);
    }

    public final void cancelChanges() {
        EditImageActivity activity = activity();
        // Same rule as preview: the source bitmap is never recycled.
        if (filteredBitmap != null && filteredBitmap != activity.sourceBitmap) {
            filteredBitmap.recycle();
        }
        activity.mainImageView.setImageBitmap(activity.sourceBitmap);
        close(activity);
    }

    private void close(EditImageActivity activity) {
        // Only the reference is cleared; applyChanges and cancelChanges have already decided
        // whether the bitmap is kept or freed.
        filteredBitmap = null;
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.filterContainer.setVisibility(View.GONE);
        activity.filterSeekbarLayout.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }
}
