/*
 * Holds state that other classes fill in: originalBitmap, borderView, the list and its adapter.
 * ShowRunnable swaps the main image view for borderView and redraws the frame in the last colour.
 * Each pick in the list goes through BorderClickListener to setBorder on originalBitmap.
 * closePanel undoes the swap and then calls backToMain, which on its own only returns the activity
 * to the main menu page.
 */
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
import com.brinelin.imageeditlibrary.editimage.adapter.BorderAdapter;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;

/**
 * The border page (page 13): a colour from the list frames a copy of the image in the border
 * view; apply takes the framed picture.
 */
public class BorderFragment extends BaseEditFragment2 {
    public EditImageActivity activity;
    public Bitmap originalBitmap;
    public BorderView borderView;
    public LinearLayoutManager layoutManager;
    public BorderAdapter borderAdapter;
    public RecyclerView borderList;
    public boolean applied;
    private View rootView;

    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_border, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            // The list view belongs to the activity; activity must be set before this point or
            // borderList stays null.
            borderList = activity.borderBgList;
        }
    }

    public static final class BorderClickListener implements BorderAdapter.OnItemClickListener {
        private final BorderFragment fragment;

        public BorderClickListener(BorderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(int color) {
            // Always framed from originalBitmap, so a new colour replaces the old frame instead of
            // adding one around it.
            fragment.borderView.setBorder(fragment.originalBitmap, color);
        }
    }

    public static final class ShowRunnable implements Runnable {
        private final BorderFragment fragment;

        public ShowRunnable(BorderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            BorderFragment f = fragment;
            // applied is cleared on every show; nothing in this class sets it again.
            f.applied = false;
            // Reuses borderView's current colour, so reopening the page shows the last chosen
            // frame.
            f.borderView.setBorder(f.originalBitmap, f.borderView.borderColor);
            f.borderView.setVisibility(View.VISIBLE);
            f.activity.mainImageView.setVisibility(View.GONE);
            f.activity.borderBgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves borderView and the list as they are. closePanel does that view cleanup first and then
     * calls this.
     */
    public final void backToMain() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    public final void closePanel() {
        borderView.setVisibility(View.GONE);
        borderView.setImageBitmap(null);
        activity.borderBgLayout.setVisibility(View.GONE);
        activity.mainImageView.setVisibility(View.VISIBLE);
        activity.compareButton.setVisibility(View.GONE);
        backToMain();
    }
}
