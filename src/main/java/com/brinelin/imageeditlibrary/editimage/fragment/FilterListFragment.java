package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

/**
 * The filter page (page 2). A chosen filter is previewed on the main image (filteredBitmap);
 * apply makes it the edited image, cancel shows the image as it was.
 */
public class FilterListFragment extends BaseEditFragment2 {
    /**
     * The kind of filters the page lists; set before reload.
     */
    public static String filterType;

    private View rootView;
    private RecyclerView filterList;
    Bitmap filteredBitmap;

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
        activity.mainImageView.setImageBitmap(activity.sourceBitmap);
        activity.mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.compareImageView.setImageBitmap(activity.sourceBitmap);
        activity.compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        activity.compareImageView.setScaleEnabled(false);
        activity.filterContainer.setVisibility(View.VISIBLE);
    }

    public final void applyChanges() {
        EditImageActivity activity = activity();
        if (filteredBitmap != null) {
            activity.onBitmapLoaded(filteredBitmap);
        }
        close(activity);
    }

    public final void cancelChanges() {
        EditImageActivity activity = activity();
        if (filteredBitmap != null && filteredBitmap != activity.sourceBitmap) {
            filteredBitmap.recycle();
        }
        activity.mainImageView.setImageBitmap(activity.sourceBitmap);
        close(activity);
    }

    private void close(EditImageActivity activity) {
        filteredBitmap = null;
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.filterContainer.setVisibility(View.GONE);
        activity.filterSeekbarLayout.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }
}
