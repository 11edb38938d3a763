/*
 * Lists a folder's photos as full-screen pages in a horizontal RecyclerView that snaps one page at
 * a time, and tracks the page in view in position. The many public view and state fields are
 * assigned outside this class. Here, showPhotos installs a list and sets position back to 0, the
 * scroll listener refreshes position after each settled swipe, and currentPath and currentImage
 * give the click listeners the photo to act on. onActivityResult swaps in the folder the user
 * picked and jumps to the chosen photo.
 */
package com.ss.phont.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.abeauty.camerwzl.R;
import com.lanbetec.editimagesingleselector.entry.ImageStore;
import com.midalia.singleselector.entry.Image;
import com.midalia.singleselector.util.RecentPhotoStore;
import com.midalia.singleselector.view.SpeedRecyclerView;
import com.bumptech.glide.Glide;
import com.progress.loading.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The camera screen's right page: the photos taken. CameraPagerController sets it up on the first visit.
 */
public class GalleryFragment extends Fragment {
    /**
     * The folder grid (com.lanbetec.editimagesingleselector.ImageProductionActivity), opened by the album button.
     */
    static final int REQUEST_FOLDER = 1;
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
    /**
     * The photos of the save folder, newest first, and the one in view.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Index into imagePaths of the page in view. Every read goes through currentPath, which
     * returns null when the index is out of range.
     */
    public int position;
    public long lastClickTime;

    public static GalleryFragment newInstance() {
        return new GalleryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        return rootView;
    }

    /**
     * The loader (LoadPhotosRunnable) hands over the photos on the main thread: one page per photo, swiped sideways.
     */
    public void showPhotos(ArrayList<String> paths) {
        // Keeps the caller's list itself, not a copy, so the adapter and the listeners share it.
        imagePaths = paths;
        position = 0;
        // The layout manager, snap helper and scroll listener are installed only on the first
        // call; later calls only swap the adapter, so listeners do not pile up.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        // findFirstCompletelyVisibleItemPosition returns −1 when no page is fully
                        // shown; max keeps position at 0 in that case.
                        position = Math.max(0, ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                        updateFavoriteIcon();
                    }
                }
            });
        }
        // A new adapter makes every page bind again from the current imagePaths.
        recyclerView.setAdapter(new PhotoAdapter());
        // The no-photo tip shows exactly when the list is empty.
        noPhotoTip.setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        updateFavoriteIcon();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The folder grid's pick: the page shows the picked folder (its paths are in ImageStore) at the picked photo.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful folder pick, with ImageStore.imagePaths filled, replaces the shown
        // list.
        if (requestCode == REQUEST_FOLDER && resultCode == Activity.RESULT_OK && ImageStore.imagePaths != null) {
            selectPosition = data.getIntExtra("select_position", 0);
            // The folder is the parent of the picked file: dir/a.jpg gives dir.
            selectImageFolderPath = new File(ImageStore.imagePaths.get(selectPosition)).getParent();
            // Copied, so later changes to ImageStore's list do not alter this page's list.
            showPhotos(new ArrayList<>(ImageStore.imagePaths));
            // Must come after showPhotos, which sets position back to 0.
            position = selectPosition;
            scrollToItem(position);
            updateFavoriteIcon();
        }
    }

    /**
     * The path of the photo in view, or null when there is none.
     */
    public String currentPath() {
        // The bounds check covers an empty list and a position left stale by a shorter list.
        return position >= 0 && position < imagePaths.size() ? imagePaths.get(position) : null;
    }

    /**
     * The photo in view as an entry of the app's favourites (RecentPhotoStore.favoriteImages, shared with the gallery).
     */
    public Image currentImage() {
        Image image = new Image();
        image.path = currentPath();
        // File.lastModified returns 0 for a file that does not exist, so with no photo in view the
        // entry has a null path and time 0.
        image.time = new File(image.path == null ? "" : image.path).lastModified();
        return image;
    }

    public void updateFavoriteIcon() {
        // The icon shows the selected drawable only when an equal Image is already in the
        // favourites.
        favoriteIcon.setImageResource(RecentPhotoStore.favoriteImages.contains(currentImage()) ? R.drawable.ic_favorite_select : R.drawable.ic_favorite_default);
    }

    /**
     * Sends the photo in view to the given app; a null package lets the user choose.
     */
    public void shareTo(String packageName) {
        String path = currentPath();
        if (path == null) {
            return;
        }
        // The authority is the package name plus .fileprovider and must match the app's
        // FileProvider declaration; the read-grant flag lets the receiving app open the content
        // URI.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(share, getString(R.string.camera_gallery_share)));
        } else if (getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            share.setPackage(packageName);
            startActivity(share);
        } else {
            android.widget.Toast.makeText(getContext(), R.string.camera_gallery_app_missing, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each photo is a full-size, fit-centre ImageView; an anonymous ViewHolder subclass is used
     * because RecyclerView.ViewHolder is abstract.
     */
    final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Glide is tied to this fragment, so loads follow its lifecycle; the file comes from
            // imagePaths at bind time.
            Glide.with(GalleryFragment.this).load(new File(imagePaths.get(position))).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }

    public void scrollToItem(int position) {
        // Does nothing before an adapter exists or when the position is not below the item count.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > position) {
            recyclerView.scrollToPosition(position);
        }
    }
}
