/*
 * Shows the device's images grouped by folder in a three-column grid. A tap on an image hands
 * every path in the current folder, plus the tapped position, back to the caller through
 * ImageStore and the activity result. In select mode the chosen images can be deleted from
 * MediaStore and from disk. FolderLoader delivers folders asynchronously, and the callback fills
 * the grid and the sliding folder list on the UI thread. The folder to open first is resolved from
 * the intent, then the static SelectionStore.selectedFolder, then a per-package default. Local
 * broadcasts close this screen ("finish_activity"), and this screen sends
 * "finish_production_activity" or "start_production_activity" when it leaves.
 */
package com.lanbetec.editimagesingleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.util.LogUtil;
import com.lanbetec.editimagesingleselector.adapter.FolderListAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageGridAdapter;
import com.lanbetec.editimagesingleselector.loader.FolderLoader;
import com.lanbetec.editimagesingleselector.util.SelectionStore;
import com.lanbetec.editimagesingleselector.util.TimeFormatter;
import com.lanbetec.editimagesingleselector.entry.Image;
import com.lanbetec.editimagesingleselector.entry.ImageFolder;
import com.lanbetec.editimagesingleselector.entry.ImageStore;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Every listener and callback below runs on the main thread and shares the fields declared here,
 * so no field needs synchronization as long as FolderLoader results stay inside runOnUiThread.
 */
public class ImageProductionActivity extends AppCompatActivity {
    private boolean isInitialized;
    private int selectedIndex;

    LinearLayout btnBack;
    private LinearLayout btnFolder;
    LinearLayout btnClose;
    TextView tvTime;
    TextView tvFolderName;
    RecyclerView rvImage;
    RecyclerView rvFolder;
    View maskingView;
    ImageView deleteImage;
    TextView selectCountText;

    ImageGridAdapter imageAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Replaced as a whole by each FolderLoader callback before the UI runnable reads it, so the
     * latest completed load decides what is shown.
     */
    ArrayList<ImageFolder> folders;
    /**
     * The folder whose images are in the grid right now; every switch compares against it with
     * equals so picking the same folder again does not reset the scroll position or the adapter.
     */
    ImageFolder currentFolder;
    /**
     * Set as soon as the slide-in animation starts and cleared as soon as the slide-out starts, so
     * the folder button, the mask and the back key always see the intended end state even during
     * the 300 ms animation.
     */
    boolean isFolderListShown;
    boolean returnedFromSettings = false;
    /**
     * Set by a load callback when a folder name matches the wanted name; it is never cleared by a
     * failed search, only in onPause, so it stays true for the rest of the visible session.
     */
    boolean folderMatched = false;
    /**
     * Index in folders of the last matching folder; it is passed to FolderListAdapter together
     * with folderMatched and is meaningful only while folderMatched is true.
     */
    int matchedIndex = 0;
    /**
     * Tracks whether the date label is faded in, so the fade-in and fade-out animations each start
     * only once per scroll burst instead of restarting on every scroll event.
     */
    boolean isTimeVisible;
    /**
     * Stays false until a load callback delivers a non-empty folder list, which keeps the folder
     * button inert while nothing has loaded or storage is not mounted.
     */
    boolean hasFolders;
    /**
     * Created during construction on the main thread, so hideTimeRunnable and every postDelayed
     * call on it run on the UI thread.
     */
    Handler handler = new Handler();
    String packageName;
    /**
     * Posted 1500 ms after the latest scroll event, so the date label fades out only once
     * scrolling has stopped for that long.
     */
    Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTimeVisible) {
                ObjectAnimator.ofFloat(tvTime, "alpha", 1f, 0f).setDuration(300).start();
                isTimeVisible = false;
            }
        }
    };

    /**
     * Holds only the last path segment of a folder, because it is compared against
     * ImageFolder.name, never against a full path.
     */
    private String folderPath = null;//需要直接选中的文件夹的名字
    /**
     * Registered with LocalBroadcastManager at the end of onCreate and unregistered in onDestroy,
     * so it only hears broadcasts sent inside this app while the activity exists.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the exact action string "finish_activity" closes the screen; any other
                // local broadcast is ignored.
                if (intent.getAction().equals("finish_activity")) {
                    finish();
                }
            }
        }
    };

    /**
     * Sets up views and listeners, resolves which folder to open first, starts the folder load
     * when storage is mounted, and registers the finish receiver.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_production_activity_image_select);
        packageName = getPackageName();
        // Priority order for the starting folder: the "folder_path" extra wins, otherwise the
        // folder remembered in SelectionStore, otherwise a fixed name for one recognized package;
        // for other packages it stays null and the first loaded folder is shown.
        folderPath = getIntent().getStringExtra("folder_path");
        if (folderPath == null) {
            if (SelectionStore.selectedFolder != null) {//直接进入上次选中图片所在的文件夹
                folderPath = SelectionStore.selectedFolder;
            } else {
                if ("com.nice.photo.editor".equals(packageName)) {
                    folderPath = "NicePhotoEditor";
                }
            }
        } else {
            // Cuts a full path down to its folder name: for "/sdcard/DCIM/Camera" lastIndexOf
            // gives 12 and substring(13) yields "Camera"; without any slash lastIndexOf is -1, so
            // substring(0) keeps the whole string, and a trailing slash leaves an empty name that
            // matches nothing.
            int lastIndex = folderPath.lastIndexOf("/");
            folderPath = folderPath.substring(lastIndex + 1);
        }

        LogUtil.log();
        selectedIndex = 0;
        isInitialized = false;

        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnFolder = (LinearLayout) findViewById(R.id.btn_folder);
        btnClose = (LinearLayout) findViewById(R.id.btn_close);
        rvImage = (RecyclerView) findViewById(R.id.rv_image);
        rvFolder = (RecyclerView) findViewById(R.id.rv_folder);
        tvFolderName = (TextView) findViewById(R.id.tv_folder_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        maskingView = findViewById(R.id.masking);
        deleteImage = (ImageView) findViewById(R.id.delete_image);
        selectCountText = (TextView) findViewById(R.id.select_count_text);

        //back
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionStore.selectedFolder = null;
                Intent intent = new Intent("finish_production_activity");
                LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(intent);
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        //folder
        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until a load has produced folders; when the list is
                // already open, a second tap closes it.
                if (hasFolders) {
                    if (isFolderListShown) {
                        hideFolderList();//点击的时候弹出了就收起
                    } else {
                        if (!isFolderListShown) {
                            maskingView.setVisibility(View.VISIBLE);

                            // The list starts one full height below its resting place and slides
                            // up to translationY 0. It becomes visible only when the animation
                            // starts, so it never appears in place before sliding.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(rvFolder, "translationY", rvFolder.getHeight(), 0).setDuration(300);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    rvFolder.setVisibility(View.VISIBLE);
                                }
                            });
                            animator.start();
                            isFolderListShown = true;
                        }
                    }
                }
            }
        });

        // Leaves select mode the same way the back key does: it restores the back button, hides
        // close and delete, redraws the grid without selection state and drops the selected
        // images.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                imageAdapter.selectMode = false;
                imageAdapter.notifyDataSetChanged();
                imageAdapter.clearSelection();
            }
        });

        //masking view
        maskingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        // Both callbacks do the same work: they show the date of the first visible image, fade the
        // label in if it was hidden, and restart the hide timer.
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int index = gridLayoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when the grid
                // is empty, which skips the label entirely.
                if (index >= 0) {
                    // The stored time is scaled by 1000 before formatting. The long literal keeps
                    // the product from overflowing int: 1,500,000,000 × 1000 is 1.5e12, far above
                    // 2,147,483,647.
                    String time = TimeFormatter.format(ImageProductionActivity.this, imageAdapter.images.get(index).time * 1000L);
                    tvTime.setText(time);
                    if (!isTimeVisible) {
                        ObjectAnimator.ofFloat(tvTime, "alpha", 0f, 1f).setDuration(300).start();
                        isTimeVisible = true;
                    }
                    // Removing before posting keeps at most one pending hide, so the label
                    // disappears 1500 ms after the last scroll event rather than after the first.
                    handler.removeCallbacks(hideTimeRunnable);
                    handler.postDelayed(hideTimeRunnable, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int index = gridLayoutManager.findFirstVisibleItemPosition();
                if (index >= 0) {
                    String time = TimeFormatter.format(ImageProductionActivity.this, imageAdapter.images.get(index).time * 1000L);
                    tvTime.setText(time);
                    if (!isTimeVisible) {
                        ObjectAnimator.ofFloat(tvTime, "alpha", 0f, 1f).setDuration(300).start();
                        isTimeVisible = true;
                    }
                    handler.removeCallbacks(hideTimeRunnable);
                    handler.postDelayed(hideTimeRunnable, 1500);
                }
            }
        });

        // Asks for confirmation first. Only the positive button deletes; Cancel just closes the
        // dialog and leaves the selection untouched.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageProductionActivity.this);
                builder.setTitle("Delete picture");
                builder.setMessage("Are you sure to delete the picture?");
                builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            ArrayList<Image> selectedImages = imageAdapter.selectedImages;
                            // For each selected image whose file still exists: find its MediaStore
                            // row, delete that row, request a media scan, then delete the file.
                            // Images whose file is already gone are skipped without touching
                            // MediaStore.
                            if (selectedImages != null && selectedImages.size() > 0) {
                                for (int i = 0, num = selectedImages.size(); i < num; i++) {
                                    File f = new File(selectedImages.get(i).path);
                                    if (f.exists()) {
                                        ContentResolver contentResolver = getContentResolver();
                                        // The whole external images table is queried once per
                                        // selected file, projecting only _ID and DATA, and the
                                        // loop below walks it row by row.
                                        Cursor mImagesCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                new String[]{
                                                        MediaStore.Images.ImageColumns._ID,
                                                        MediaStore.Images.ImageColumns.DATA},
                                                null, null, null);
                                        if (mImagesCursor != null) {
                                            while (mImagesCursor.moveToNext()) {
                                                String imagePath = mImagesCursor
                                                        .getString(mImagesCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                                                // Matching is an exact string comparison between the
                                                // DATA column and File.getPath, so the same file
                                                // written with a different path spelling is not
                                                // found and its row stays.
                                                if (imagePath.equals(f.getPath())) {
                                                    String imageId = mImagesCursor.getString(mImagesCursor
                                                            .getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                                                    contentResolver.delete(
                                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                            MediaStore.Images.ImageColumns._ID
                                                                    + "=" + imageId, null);
                                                    // Stops at the first row with that path; only one
                                                    // MediaStore row is removed per file.
                                                    break;
                                                }
                                            }
                                            mImagesCursor.close();
                                        }
                                        // The scanner connects asynchronously, so the scan
                                        // normally runs after f.delete below has already removed
                                        // the file.
                                        new MediaScanWrapper(getApplicationContext(), f.getPath());
                                        f.delete();
                                    }
                                }
                            }

                            // Both branches finish and broadcast "start_production_activity". When
                            // the folder held more than one image, the preference flag is also
                            // set, so the next onStart reloads folders and reopens the remembered
                            // folder.
                            ArrayList<Image> images = imageAdapter.images;
                            if (images != null && images.size() == 1) {
                                finish();
                                overridePendingTransition(R.anim.activity_production_alpha_in, R.anim.activity_production_alpha_out);
                                Intent intent = new Intent("start_production_activity");
                                LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(intent);
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit()
                                        .putBoolean("is_goto_gallery_from_production", true).commit();
                                finish();
                                overridePendingTransition(R.anim.activity_production_alpha_in, R.anim.activity_production_alpha_out);
                                Intent intent = new Intent("start_production_activity");
                                LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(intent);
                            }
                            // finish() does not end this method, so the selection list is still
                            // cleared here after the broadcast.
                            imageAdapter.selectedImages.clear();
                        } catch (Exception ex) {
                            // deletion is best effort
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Three images per row; the scroll listener reads positions from this manager to pick the
        // date shown in the label.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvImage.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageGridAdapter(this);
        rvImage.setAdapter(imageAdapter);
        ((SimpleItemAnimator) rvImage.getItemAnimator()).setSupportsChangeAnimations(false);
        //the default behavior of grid item is just select it
        imageAdapter.onImageClickListener = new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                confirm(position);
            }
        };

        // A positive count switches the toolbar into select mode. A count of 0 only updates the
        // text, so the close and delete buttons stay visible until the user leaves select mode.
        imageAdapter.onSelectionChangeListener = new ImageGridAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChange(int count) {
                if (count > 0) {
                    deleteImage.setVisibility(View.VISIBLE);
                    selectCountText.setText(count + " selected");
                    btnClose.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.GONE);
                } else {
                    selectCountText.setText("0 selected");
                }
            }
        };

        // Folders are loaded only when external storage is mounted; otherwise the grid stays empty
        // and hasFolders stays false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            loadFolders();
        }
        // Posted so it runs after layout, when getHeight is real; the list is parked one full
        // height below its place and hidden, matching the start point of the slide-in animation.
        rvFolder.post(new Runnable() {
            @Override
            public void run() {
                rvFolder.setTranslationY(rvFolder.getHeight());
                rvFolder.setVisibility(View.GONE);
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Removing the window background avoids drawing it underneath the full-screen content.
        getWindow().setBackgroundDrawable(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Mirrors the show animation and is a no-op when the list is already hidden. GONE is set only
     * when the animation ends, so the slide-out stays visible.
     */
    void hideFolderList() {
        if (isFolderListShown) {
            maskingView.setVisibility(View.GONE);

            ObjectAnimator animator = ObjectAnimator.ofFloat(rvFolder, "translationY", 0, rvFolder.getHeight()).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rvFolder.setVisibility(View.GONE);
                }
            });
            animator.start();
            isFolderListShown = false;
        }
    }

    /**
     * Passes every image path of the current folder to ImageStore in grid order, so the returned
     * position indexes that list: tapping the third tile sends position 2, and the caller finds
     * the image at index 2.
     */
    void confirm(int position) {
        if (imageAdapter == null) {
            return;
        }

        ArrayList<Image> paths = imageAdapter.images;
        ArrayList<String> result = new ArrayList<>();
        for (Image path : paths) {
            result.add(path.path);
        }
        ImageStore.setImagePaths(result);

        Intent intent = new Intent();
        intent.putExtra("select_image_from_where", "select_image_from_gallery");
        intent.putExtra("select_position", position);
        // Stores folderPath, the name resolved in onCreate, and only when no folder is remembered
        // yet, so an earlier choice made from the folder list is kept.
        if (SelectionStore.selectedFolder == null) {//记录本次选择所在的文件夹，下次进入时直接选中
            SelectionStore.selectedFolder = folderPath;
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * When the preference flag is set, folders are reloaded and the remembered folder is reopened;
     * otherwise the remembered folder is reset to a fixed default for the two recognized packages.
     * For other packages it is left unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        //从生产界面进入图库时，直接选中上次选中的文件夹
        boolean isGotoGallery = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_goto_gallery_from_production", false);
        if (isGotoGallery) {
            // This load matches folders against SelectionStore.selectedFolder instead of
            // folderPath; the rest mirrors loadFolders.
            FolderLoader.load(this, new FolderLoader.FolderLoadCallback() {
                @Override
                public void onFoldersLoaded(ArrayList<ImageFolder> loadedFolders) {
                    ImageProductionActivity.this.folders = loadedFolders;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (folders != null && !folders.isEmpty()) {
                                for (int i = 0, num = folders.size(); i < num; i++) {
                                    ImageFolder f = folders.get(i);
                                    // A folder matches only when its name equals the remembered
                                    // name and the app is one of the two recognized packages, so
                                    // in any other package the first folder is always shown. The
                                    // loop does not break, so matchedIndex ends at the last
                                    // matching folder.
                                    if (f.name.equals(SelectionStore.selectedFolder) && packageName.equals("com.nice.photo.editor")) {//此处SelectionStore.selectedFolder存储的是上次选中的文件夹的名字
                                        folderMatched = true;
                                        matchedIndex = i;
                                        ImageFolder folder = folders.get(i);
                                        if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                            currentFolder = folder;
                                            tvFolderName.setText(folder.name);
                                            rvImage.scrollToPosition(0);
                                            imageAdapter.images = folder.images;
                                            imageAdapter.notifyDataSetChanged();
                                            LogUtil.log();
                                        }
                                    } else if (f.name.equals(SelectionStore.selectedFolder) && packageName.equals("com.photo.collage.photo.grid")) {
                                        folderMatched = true;
                                        matchedIndex = i;
                                        ImageFolder folder = folders.get(i);
                                        if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                            currentFolder = folder;
                                            tvFolderName.setText(folder.name);
                                            rvImage.scrollToPosition(0);
                                            imageAdapter.images = folder.images;
                                            imageAdapter.notifyDataSetChanged();
                                            LogUtil.log();
                                        }
                                    }
                                }
                                // No match: fall back to the first folder in the loaded order.
                                if (!folderMatched) {
                                    ImageFolder folder = folders.get(0);
                                    if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                        currentFolder = folder;
                                        tvFolderName.setText(folder.name);
                                        rvImage.scrollToPosition(0);
                                        imageAdapter.images = folder.images;
                                        imageAdapter.notifyDataSetChanged();
                                        LogUtil.log();
                                    }
                                }
                                if (folders != null && !folders.isEmpty()) {
                                    hasFolders = true;
                                    rvFolder.setLayoutManager(new LinearLayoutManager(ImageProductionActivity.this));
                                    // The list adapter gets the match result so it can reflect
                                    // which folder is open; without a match the index is left at
                                    // its previous value.
                                    FolderListAdapter folderAdapter = new FolderListAdapter(ImageProductionActivity.this, folders, folderMatched, matchedIndex);
                                    folderAdapter.onFolderClickListener = new FolderListAdapter.OnFolderClickListener() {
                                        @Override
                                        public void onFolderClick(ImageFolder folder) {
                                            // Picking a folder swaps the grid contents only when
                                            // it differs from the current one. In every case it
                                            // closes the list, leaves select mode, drops the
                                            // selection and remembers the picked name for the next
                                            // launch.
                                            if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                                currentFolder = folder;
                                                tvFolderName.setText(folder.name);
                                                rvImage.scrollToPosition(0);
                                                imageAdapter.images = folder.images;
                                                imageAdapter.notifyDataSetChanged();
                                                LogUtil.log();
                                            }
                                            hideFolderList();
                                            imageAdapter.selectMode = false;
                                            deleteImage.setVisibility(View.GONE);
                                            btnClose.setVisibility(View.GONE);
                                            btnBack.setVisibility(View.VISIBLE);
                                            imageAdapter.notifyDataSetChanged();
                                            imageAdapter.clearSelection();
                                            LogUtil.log();
                                            //记录用户选中的图片所在的文件夹
                                            SelectionStore.selectedFolder = folder.name;
                                        }
                                    };
                                    rvFolder.setAdapter(folderAdapter);
                                }
                            }
                        }
                    });
                }
            });

            // The flag is consumed right after the load is started, without waiting for its
            // callback, so the reload happens once per flag set by the delete path.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_goto_gallery_from_production", false).commit();
        } else {
            //记录默认选中的文件夹
            if (packageName.equals("com.nice.photo.editor")) {
                SelectionStore.selectedFolder = "NicePhotoEditor";
            } else if (packageName.equals("com.photo.collage.photo.grid")) {
                SelectionStore.selectedFolder = "SPhotoCollage";
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles only request code 0x11. Permission granted starts the folder load; anything else,
     * including an empty result array, shows a dialog that either closes the screen or opens this
     * app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0x11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            } else {
                new AlertDialog.Builder(ImageProductionActivity.this)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage("该相册需要赋予访问存储的权限，请到“设置”>“应用”>“权限”中配置权限。")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                // The flag is only set here, after the settings page is launched.
                                returnedFromSettings = true;
                            }
                        }).show();
            }
        }
    }

    /**
     * Loads folders asynchronously and, back on the UI thread, opens the folder whose name equals
     * folderPath, or the first folder if none matches. It then builds the folder list with the
     * same click handling as the reload in onStart.
     */
    private void loadFolders() {
        FolderLoader.load(this, new FolderLoader.FolderLoadCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> loadedFolders) {
                ImageProductionActivity.this.folders = loadedFolders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (folders != null && !folders.isEmpty()) {
                            for (int i = 0, num = folders.size(); i < num; i++) {
                                ImageFolder f = folders.get(i);
                                // Same matching rule as in onStart: name equality plus one of the
                                // two recognized packages, with the last match winning
                                // matchedIndex.
                                if (f.name.equals(folderPath) && packageName.equals("com.nice.photo.editor")) {
                                    folderMatched = true;
                                    matchedIndex = i;
                                    ImageFolder folder = folders.get(i);
                                    if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                        currentFolder = folder;
                                        tvFolderName.setText(folder.name);
                                        rvImage.scrollToPosition(0);
                                        imageAdapter.images = folder.images;
                                        imageAdapter.notifyDataSetChanged();
                                        LogUtil.log();
                                    }
                                } else if (f.name.equals(folderPath) && packageName.equals("com.photo.collage.photo.grid")) {
                                    folderMatched = true;
                                    matchedIndex = i;
                                    ImageFolder folder = folders.get(i);
                                    if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                        currentFolder = folder;
                                        tvFolderName.setText(folder.name);
                                        rvImage.scrollToPosition(0);
                                        imageAdapter.images = folder.images;
                                        imageAdapter.notifyDataSetChanged();
                                        LogUtil.log();
                                    }
                                }
                            }
                            // The first folder is the fallback both when folderPath is null and
                            // when no folder has that name.
                            if (!folderMatched) {
                                ImageFolder folder = folders.get(0);
                                if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                    currentFolder = folder;
                                    tvFolderName.setText(folder.name);
                                    rvImage.scrollToPosition(0);
                                    imageAdapter.images = folder.images;
                                    imageAdapter.notifyDataSetChanged();
                                    LogUtil.log();
                                }
                            }
                            if (folders != null && !folders.isEmpty()) {
                                hasFolders = true;
                                rvFolder.setLayoutManager(new LinearLayoutManager(ImageProductionActivity.this));
                                FolderListAdapter folderAdapter = new FolderListAdapter(ImageProductionActivity.this, folders, folderMatched, matchedIndex);
                                folderAdapter.onFolderClickListener = new FolderListAdapter.OnFolderClickListener() {
                                    @Override
                                    public void onFolderClick(ImageFolder folder) {
                                        // Identical to the folder click handler in onStart: switch
                                        // only if the folder differs, then always close the list,
                                        // leave select mode and remember the name.
                                        if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
                                            currentFolder = folder;
                                            tvFolderName.setText(folder.name);
                                            rvImage.scrollToPosition(0);
                                            imageAdapter.images = folder.images;
                                            imageAdapter.notifyDataSetChanged();
                                            LogUtil.log();
                                        }
                                        hideFolderList();
                                        imageAdapter.selectMode = false;
                                        deleteImage.setVisibility(View.GONE);
                                        btnClose.setVisibility(View.GONE);
                                        btnBack.setVisibility(View.VISIBLE);
                                        imageAdapter.notifyDataSetChanged();
                                        imageAdapter.clearSelection();
                                        LogUtil.log();
                                        //记录用户选中的图片所在的文件夹
                                        SelectionStore.selectedFolder = folder.name;
                                    }
                                };
                                rvFolder.setAdapter(folderAdapter);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The back key closes the folder list first, then leaves select mode, and only then leaves the
     * screen exactly like the back button. Returning true stops the default back handling from
     * finishing the activity a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFolderListShown) {
                hideFolderList();
            } else {
                if (imageAdapter.selectMode) {
                    btnBack.setVisibility(View.VISIBLE);
                    btnClose.setVisibility(View.GONE);
                    deleteImage.setVisibility(View.GONE);
                    imageAdapter.selectMode = false;
                    imageAdapter.notifyDataSetChanged();
                    imageAdapter.clearSelection();
                } else {
                    SelectionStore.selectedFolder = null;
                    Intent intent = new Intent("finish_production_activity");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Paired with the onPause call so the analytics agent sees this screen's visible time.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing the match flag here means a reload started from the next onStart begins with no
        // stale match; matchedIndex keeps its old value but is ignored while the flag is false.
        folderMatched = false;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate so the broadcast manager no longer holds
        // this activity.
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

    /**
     * 当图片发生改变时，刷新系统图库
     */
    static final class MediaScanWrapper implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * The path to scan, kept until the asynchronous connection is ready.
         */
        private String filePath;
        private MediaScannerConnection scannerConnection;

        /**
         * Creating an instance is enough to trigger a scan: the constructor connects, the connect
         * callback scans, and the completion callback disconnects. The caller keeps no reference.
         */
        public MediaScanWrapper(Context context, String filePath) {
            this.filePath = filePath;
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            scannerConnection.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting after the single scan releases the scanner service binding this
            // instance opened.
            scannerConnection.disconnect();
        }
    }

}
