package com.ss.phont.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.abeauty.camerwzl.R;
import com.midalia.singleselector.view.SpeedRecyclerView;
import com.progress.loading.LoadingDialog;

import java.text.SimpleDateFormat;

/**
 * The camera screen's right page: the photos taken. CameraPagerController sets it up on the first visit.
 */
public class GalleryFragment extends Fragment {
    public boolean needsInit = true;
    public boolean flag;
    public LoadingDialog loadingDialog;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat durationFormat;
    public Intent intent;
    public String selectImageFromWhere;
    public int selectPosition;
    public String selectImageFolderPath;
    public View rootView;
    public BitmapFactory.Options boundsOptions;
    public SpeedRecyclerView recyclerView;
    public RelativeLayout backUpGallery;
    public LinearLayout album, backToMain, favorite, share, delete, beauty, edit, detail, rate, noPhotoTip, snackbar;
    public LinearLayout shareInstagram, shareTwitter, shareWhatsapp, shareFacebook, shareLinkedin, shareMore, downButton, prime;
    public ImageView rateImage, favoriteIcon, beautyIcon, editIcon, backToMainImage, primeBannerClose;
    public FrameLayout primeBannerLayout;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        return rootView;
    }

    public void scrollToItem(int position) {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > position) {
            recyclerView.scrollToPosition(position);
        }
    }
}
