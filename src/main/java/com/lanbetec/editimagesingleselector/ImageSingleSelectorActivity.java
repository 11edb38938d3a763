/*
 * Shows the device's images as a grid grouped by folder, lets the user preview one image and its
 * details, and returns the chosen paths to the caller or hands off to the camera. A caller starts
 * it through start2, which stores the request code in a static field and launches it with
 * single-select extras. onCreate wires up the views and calls checkPermissionAndLoad, which asks
 * for storage permission or calls loadImages. The loader callback fills the album list and shows
 * the first folder. Tapping a grid item opens a preview and fills imagePath; confirm() packs the
 * adapter's selected paths into the result, and onCamera uses the static code to set a preference
 * flag.
 */
package com.lanbetec.editimagesingleselector;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.helper.CameraHelper;
import com.base.common.util.AppDialogs;
import com.base.common.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.editimagesingleselector.adapter.AlbumAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageAdapter;
import com.lanbetec.editimagesingleselector.loader.FolderLoader;
import com.lanbetec.editimagesingleselector.util.TimeFormatter;
import com.lanbetec.editimagesingleselector.entry.Image;
import com.lanbetec.editimagesingleselector.entry.ImageFolder;
import com.garnolia.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 图片选择
 */
public class ImageSingleSelectorActivity extends AppCompatActivity {

    private TextView folderNameText;
    private ImageView cameraButton;
    private LinearLayout btnBack;
    private LinearLayout btnFolder;
    private RecyclerView imageRecycler;
    private ArrayList<ImageFolder> folders;
    private int maxSelectCount;
    private ImageFolder currentFolder;
    private ImageView imageDetail;
    /**
     * Static, so it is shared by every instance. start2 writes it before launching, and onCamera
     * reads it later to choose which preference flag to set.
     */
    private static int requestCode;
    /**
     * Passed unchanged to ImageAdapter, together with maxSelectCount.
     */
    private boolean isSingle;
    /**
     * Dimming overlay shown behind the open folder list; tapping it closes the list.
     */
    View masking;
    /**
     * Guards both folder-list animations and the back key, so a slide runs only when the list is
     * in the opposite state.
     */
    boolean folderListVisible;
    RecyclerView folderRecycler;
    RelativeLayout imageLayout;
    private ImageView imageZoomIn;
    ImageView imageShow;
    Bitmap bitmap;
    /**
     * Set when the user is sent to the app's settings screen after refusing permission; onStart
     * then clears it and tries loading again.
     */
    boolean needsReload = false;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CODE_ALL_PERMISSIONS = 17;
    /**
     * Result code that onActivityResult checks; any other code is ignored there.
     */
    private static final int REQUEST_CODE_IN_DETAIL = 18;
    /**
     * Each of the following codes is compared with the static requestCode in onCamera to pick one
     * preference key to set to true.
     */
    private static final int REQUEST_CODE_EDIT_TO_CAMERA = 274;
    private static final int REQUEST_CODE_BEAUTY_TO_CAMERA = 280;
    private static final int REQUEST_CODE_SQUARE_TO_CAMERA = 279;
    private static final int REQUEST_BLUR_MASK_TO_CAMERA = 1;
    private static final int REQUEST_BLUR_PAINT_TO_CAMERA = 2;
    private static final int REQUEST_SPLASH_MASK_TO_CAMERA = 3;
    private static final int REQUEST_SPLASH_PAINT_TO_CAMERA = 4;
    private static final int REQUEST_SPLASH_APPLY_EMOJI_TO_CAMERA = 293;
    private static final int REQUEST_SPLASH_APPLY_TO_FACE_TO_CAMERA = 294;
    private static final int REQUEST_SPLASH_APPLY_TO_GLASS_TO_CAMERA = 295;
    private static final int REQUEST_SPLASH_APPLY_TO_LOVE_TO_CAMERA = 296;
    private static final int REQUEST_SPLASH_APPLY_TO_FLICKER_TO_CAMERA = 297;
    private static final int REQUEST_SPLASH_APPLY_TO_STAR_TO_CAMERA = 304;
    private static final int REQUEST_APPLY_MELLOW_TO_CAMERA = 305;
    private static final int REQUEST_APPLY_BLONDE_TO_CAMERA = 306;
    private static final int REQUEST_APPLY_VIBRANT_TO_CAMERA = 307;
    private static final int REQUEST_APPLY_SEASIDE_TO_CAMERA = 308;
    private static final int REQUEST_APPLY_FOODIE_TO_CAMERA = 309;
    private static final int REQUEST_APPLY_CHROMATIC_TO_CAMERA = 310;
    private static final int REQUEST_APPLY_MINIMUMISM_TO_CAMERA = 311;
    private static final int REQUEST_APPLY_SEASON_TO_CAMERA = 312;
    private static final int REQUEST_APPLY_RETRO_TO_CAMERA = 313;
    private static final int REQUEST_APPLY_CLASSIC_TO_CAMERA = 320;
    private static final int REQUEST_APPLY_FESTIVE_TO_CAMERA = 321;
    private TextView imageSelect;
    GridLayoutManager layoutManager;
    ImageAdapter imageAdapter;

    /**
     * Stores the caller's code statically before starting for a result, and always passes a max
     * count of 0 and single mode true, whatever entry point was used.
     */
    public static void start2(Activity activity, int requestCodee) {
        requestCode = requestCodee;
        Intent intent = new Intent(activity, ImageSingleSelectorActivity.class);
        intent.putExtra("max_select_count", 0);
        intent.putExtra("is_single", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same behaviour as startForResult; both simply forward to start2.
     */
    public static void start(Activity activity, int requestCode) {
        start2(activity, requestCode);
    }

    /**
     * Forwards to start2 as well.
     */
    public static void startForResult(Activity activity, int requestCode) {
        start2(activity, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_activity_image_select);
        Intent intent = getIntent();
        // Both extras fall back to defaults (0 and false) when the activity is started without
        // them.
        maxSelectCount = intent.getIntExtra("max_select_count", 0);
        isSingle = intent.getBooleanExtra("is_single", false);
        // Used only by the detail dialog, to turn the DATE_TAKEN millisecond value into readable
        // text.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnFolder = (LinearLayout) findViewById(R.id.btn_folder);
        imageRecycler = (RecyclerView) findViewById(R.id.rv_image);
        folderRecycler = (RecyclerView) findViewById(R.id.rv_folder);
        folderNameText = (TextView) findViewById(R.id.tv_folder_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        masking = findViewById(R.id.masking);
        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        imageZoomIn = (ImageView) findViewById(R.id.image_zoom_in);
        imageShow = (ImageView) findViewById(R.id.image_show);
        imageDetail = (ImageView) findViewById(R.id.image_detail);
        imageSelect = (TextView) findViewById(R.id.image_select);

        cameraButton = (ImageView) findViewById(R.id.goto_camera);

        // Leaving by this button broadcasts "finish_activity" to local receivers and clears
        // select_main_beauty_feature, so that onResume shows the camera button the next time.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(ImageSingleSelectorActivity.this).sendBroadcast(new Intent("finish_activity"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                PreferenceManager.getDefaultSharedPreferences(ImageSingleSelectorActivity.this).edit().putBoolean("select_main_beauty_feature", false).apply();
            }
        });
        // The button does nothing until foldersLoaded is set, because the album adapter is only
        // attached after a non-empty load.
        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foldersLoaded) {
                    if (folderListVisible) {
                        hideFolderList();
                    }else {
                        if (!folderListVisible) {
                            masking.setVisibility(View.VISIBLE);
                            // Slides the list up from one full height below its place to its
                            // resting place in 300 ms.
                            ObjectAnimator animator = ObjectAnimator
                                    .ofFloat(folderRecycler, "translationY", folderRecycler.getHeight(), 0)
                                    .setDuration(300);
                            // Visibility is switched on when the animation starts, so the list is
                            // drawn for the whole slide instead of appearing only at the end.
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    folderRecycler.setVisibility(View.VISIBLE);
                                }
                            });
                            animator.start();
                            folderListVisible = true;
                        }
                    }
                }
            }

        });
        // Tapping outside the open list closes it through the same animated path as the folder
        // button.
        masking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });

        // Both scroll movement and scroll-state changes refresh the floating date label, so the
        // label also reappears when a scroll starts or settles.
        imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                showTime();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showTime();
            }

            // Shows the date of the first visible image for a moment
            private void showTime() {
                // Returns a negative position when nothing is visible, for example with an empty
                // folder; the guard skips the label in that case.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem >= 0){
                    // The adapter's time is treated as seconds, so 1,500,000,000 becomes
                    // 1,500,000,000,000 ms before formatting.
                    long time = imageAdapter.images.get(firstVisibleItem).time;
                    String text = TimeFormatter.format(ImageSingleSelectorActivity.this, time * 1000);
                    timeText.setText(text);

                    // The fade-in runs only when the label is currently hidden, so steady
                    // scrolling does not restart it on every event.
                    if (!timeVisible){
                        ObjectAnimator
                                .ofFloat(timeText, "alpha", 0, 1).setDuration(300).start();
                        timeVisible = true;
                    }

                    // Removing the pending hide before posting it again restarts the 1500 ms
                    // countdown, so the label fades 1.5 s after the last scroll event.
                    handler.removeCallbacks(hideTimeRunnable);
                    handler.postDelayed(hideTimeRunnable, 1500);
                }
            }
        });

        // Consuming every touch keeps taps on the preview from reaching the grid underneath.
        imageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Closing the preview only hides the layout; the decoded bitmap and imagePath stay as they
        // were.
        imageZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
            }
        });
        imageSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Width and height come from the bitmap decoded when the image was tapped; if that decode
        // gave null, the values from an earlier image stay.
        imageDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap!=null){
                    imageWidth = String.valueOf(bitmap.getWidth());
                    imageHeight = String.valueOf(bitmap.getHeight());
                }
                final String[] columns = new String[]{
                        BaseColumns._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN
                };
                // Only the row of the previewed image is read, so the dialog's name, time, size
                // and path are those of the image shown.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                        MediaStore.Images.Media.DATA + "=?", new String[]{imagePath}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                // Only the first matching row is read. That row overwrites imagePath with the path
                // stored in the media database.
                if (cursor != null) {
                    cursor.moveToFirst();
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
                //定义dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageSingleSelectorActivity.this);
                View view = View.inflate(ImageSingleSelectorActivity.this, R.layout.dialog_image_detail, null);
                builder.setView(view);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView time = (TextView) view.findViewById(R.id.time);
                TextView width = (TextView) view.findViewById(R.id.width);
                TextView height = (TextView) view.findViewById(R.id.height);
                TextView size = (TextView) view.findViewById(R.id.size);
                TextView path = (TextView) view.findViewById(R.id.path);
                LinearLayout ok = (LinearLayout) view.findViewById(R.id.ok);

                // Drops the extension after the last dot, so "beach.jpg" is shown as "beach"; a
                // name without a dot stays whole.
                displayName=displayName.lastIndexOf(".") >= 0 ? displayName.substring(0,displayName.lastIndexOf(".")) : displayName;
                title.setText(getResources().getString(R.string.image_title) + " : " + displayName);
                // DATE_TAKEN holds milliseconds as text, so it is parsed to a Long before
                // formatting; a null value shows an empty time.
                time.setText(getResources().getString(R.string.image_time) + " : " + (dateTaken != null ? dateFormat.format(Long.valueOf(dateTaken)) : ""));
                width.setText(getResources().getString(R.string.image_width) + " : " + imageWidth);
                height.setText(getResources().getString(R.string.image_height) + " : " + imageHeight);
                // SIZE is in bytes and the divisions are integer. For 3,500,000 bytes: /1024 =
                // 3417, which is over 1024, so 3417/1024 gives "3 MB". For 500,000 bytes the
                // result is "488 KB".
                if (Long.valueOf(imageSize)/1024>1024) {
                    size.setText(getResources().getString(R.string.image_size) + " : " + Long.valueOf(imageSize)/1024/1024+" MB");
                }else {
                    size.setText(getResources().getString(R.string.image_size) + " : " + Long.valueOf(imageSize)/1024+" KB");

                }
                path.setText(getResources().getString(R.string.image_path) + " : " + imagePath);

                // The dialog is created before the OK listener is attached, so the listener can
                // capture it and dismiss it.
                final Dialog dialog = builder.create();
//定义点确定后的事件监听器
                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);

                dialog.show();
            }
        });
        //设置列表布局
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            layoutManager = new GridLayoutManager(this, 5);
        }

        imageRecycler.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(this, maxSelectCount,isSingle);
        imageRecycler.setAdapter(imageAdapter);
        ((SimpleItemAnimator) imageRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        if (folders != null && !folders.isEmpty()) {
            setCurrentFolder(folders.get(0));
        }

        // The adapter's own confirm action leads to the same result path as the select button in
        // the preview.
        imageAdapter.onConfirmListener = new ImageAdapter.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirm();
            }
        };
        // Remembers the tapped path for the detail dialog. Glide shows the image with the disk
        // cache turned off, while a separate full decode supplies the pixel size the detail dialog
        // reports.
        imageAdapter.onImageClickListener = new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(Image image) {
                String url = image.path;
                imagePath = url;
                Glide.with(ImageSingleSelectorActivity.this)
                        .load(url)//加载的资源
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//设置图片在硬盘中的缓存策略为不缓存
                        .dontAnimate()
                        .into(imageShow);//加载到的控件
                bitmap = BitmapFactory.decodeFile(url);
                imageLayout.setVisibility(View.VISIBLE);

            }
        };
        // Loading begins here; without permission, the list stays empty until
        // onRequestPermissionsResult or onStart calls for it again.
        checkPermissionAndLoad();

        // Posted so that it runs after layout, when getHeight is measured. It then parks the list
        // one height below its place and hides it, ready for the first slide-up.
        folderRecycler.post(new Runnable() {
            @Override
            public void run() {
                folderRecycler.setTranslationY(folderRecycler.getHeight());
                folderRecycler.setVisibility(View.GONE);
            }
        });
        // Fullscreen mode and no window background are applied after the content is built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        // If shouldShowAd says no, the user is treated as prime and no ad code runs. Otherwise the
        // stored is_prime_month flag decides.
        boolean mShouldShowAds = AppDialogs.shouldShowAd(this);
        //进阶版不显示广告
        boolean isPrime;
        if (!mShouldShowAds) {
            isPrime = true;
        } else {
            isPrime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false);
        }
        // A non-prime user sees the first slot that has an ad ready, tried in order. When neither
        // slot has one, both are preloaded and nothing is shown this time.
        if (!isPrime) {
            if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
                AppDialogs.showAdDialog(this, "cp_for_all");
            } else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
                AppDialogs.showAdDialog(this, "cp_for_all2");
            } else {
                AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
                AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
            }
        }
    }


    /**
     * Ignores a null folder, a call made before the adapter exists, and the folder already shown,
     * so picking it again does not reset the scroll. Otherwise it scrolls to the top before
     * swapping in the new images.
     */
    private void setCurrentFolder(ImageFolder folder) {//设置文件夹的选择
        if (folder == null || imageAdapter == null || folder.equals(currentFolder)) {
            return;
        }
        currentFolder = folder;
        folderNameText.setText(folder.name);
        imageRecycler.scrollToPosition(0);
        imageAdapter.setImages(folder.images);
    }

    /**
     * The overlay disappears at once. The list slides down by its own height and turns GONE only
     * in onAnimationEnd, so it stays visible while it moves.
     */
    void hideFolderList() {
        if (folderListVisible) {
            masking.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(folderRecycler, "translationY", 0, folderRecycler.getHeight())
                    .setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderRecycler.setVisibility(View.GONE);
                }
            });
            animator.start();
            folderListVisible = false;
        }
    }

    /**
     * Builds the result from the adapter's selected images in list order. An empty selection still
     * returns RESULT_OK with an empty list. The two ImageUtils flags are set before finishing.
     */
    void confirm() {
        if (imageAdapter == null) {
            return;
        }

        ArrayList<Image> selectImages = imageAdapter.selectedImages;//获取选中的图片

        ArrayList<String> selectResult = new ArrayList<>();
        for (Image img : selectImages) {
            selectResult.add(img.path);
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_result", selectResult);
        setResult(Activity.RESULT_OK, intent);
        ImageUtils.confirmed = true;
        ImageUtils.selectionChanged = true;

        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * Runs again when the user returns from the settings screen; the flag is cleared first, so
     * only one reload attempt happens for each trip to settings.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsReload) {
            needsReload = false;
            checkPermissionAndLoad();
        }
    }

    /**
     * A true is_confirm extra finishes the selection at once. Any other return from that request
     * code only redraws the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_IN_DETAIL) {
            if (data != null && data.getBooleanExtra("is_confirm", false)) {
                confirm();
            } else {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns without loading when external storage is not mounted. From API 23 on, a missing
     * write permission triggers a request and stops here; loading then continues in
     * onRequestPermissionsResult.
     */
    private void checkPermissionAndLoad() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ImageSingleSelectorActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ALL_PERMISSIONS);
            return;
        }

        loadImages();
    }

    /**
     * An empty grant array, for example from an interrupted request, counts as a refusal and shows
     * the tip dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ALL_PERMISSIONS) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();


            } else {
                // Cancel leaves the grid empty and sets no reload, so nothing retries until the
                // activity is recreated.
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setCancelable(false)
                        .setTitle("Tip")
                        .setMessage("Storage read/write permission is required to save photos")
                        .setNegativeButton("Cancel", cancelListener)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Opens this app's system settings page. needsReload makes onStart
                                // try again once the user comes back.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                needsReload = true;
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The folder list is stored as soon as the callback arrives. All view work is moved onto the
     * main thread with runOnUiThread, whichever thread the loader uses.
     */
    private void loadImages() {
        FolderLoader.load(this, new FolderLoader.FolderLoadCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> loadedFolders) {


                ImageSingleSelectorActivity.this.folders = loadedFolders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no folders, foldersLoaded stays false, so the folder button stays
                        // inert and the grid stays empty.
                        if (folders == null || folders.isEmpty()) {
                            return;
                        }

                        if (folders != null && !folders.isEmpty()) {
                            foldersLoaded = true;
                            folderRecycler.setLayoutManager(new LinearLayoutManager(ImageSingleSelectorActivity.this));
                            AlbumAdapter albumAdapter = new AlbumAdapter(ImageSingleSelectorActivity.this, folders);
                            folderRecycler.setAdapter(albumAdapter);
                            // Picking an album switches the grid and closes the list in one step.
                            albumAdapter.onAlbumClickListener = new AlbumAdapter.OnAlbumClickListener() {
                                @Override
                                public void onAlbumClick(ImageFolder folder) {
                                    setCurrentFolder(folder);
                                    hideFolderList();
                                }
                            };
                        }

                        // Shows the first folder; setCurrentFolder skips this if the same folder
                        // is already current.
                        setCurrentFolder(folders.get(0));
                    }
                });
            }
        });
    }

    /**
     * Back closes the innermost layer first: the folder list, then the preview, and only then the
     * screen, using the same steps as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (folderListVisible) {
                hideFolderList();
            } else if (imageLayout != null && imageLayout.getVisibility() == View.VISIBLE) {
                imageLayout.setVisibility(View.GONE);
            } else {
                LocalBroadcastManager.getInstance(ImageSingleSelectorActivity.this).sendBroadcast(new Intent("finish_activity"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("select_main_beauty_feature", false).apply();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Floating date label that the scroll listener updates and fades in and out.
     */
    TextView timeText;
    /**
     * Becomes true only after a non-empty load; it gates the folder button.
     */
    boolean foldersLoaded;
    /**
     * Tracks whether the date label is faded in, so that each fade runs once per show or hide.
     */
    boolean timeVisible;
    SimpleDateFormat dateFormat;
    /**
     * Created while the activity is built, so it posts to the main thread, where the fade
     * animation has to run.
     */
    Handler handler = new Handler();
    /**
     * Posted 1500 ms after the last scroll; it fades the label out only if it is still showing.
     */
    Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeVisible) {
                ObjectAnimator.ofFloat(timeText, "alpha", 1f, 0f).setDuration(300).start();
                timeVisible = false;
            }
        }
    };

    /**
     * Besides starting analytics, hides the camera button while select_main_beauty_feature is
     * true. INVISIBLE keeps the button's space in the layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageSingleSelectorActivity");
        MobclickAgent.onResume(this);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("select_main_beauty_feature", false)) {
            cameraButton.setVisibility(View.INVISIBLE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the analytics page started in onResume under the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageSingleSelectorActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Frees the preview bitmap's pixels when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Opens the camera through CameraHelper, then sets exactly one preference flag chosen by the
     * static requestCode. A code that matches none of the constants sets no flag.
     */
    public void onCamera(View view) {
        CameraHelper.openCamera(this);
        overridePendingTransition(0, R.anim.activity_out);
        if (requestCode == REQUEST_CODE_EDIT_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("edit_to_camera", true).apply();
        } else if (requestCode == REQUEST_CODE_BEAUTY_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("beauty_to_camera", true).apply();
        } else if (requestCode == REQUEST_CODE_SQUARE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("square_to_camera", true).apply();
        } else if (requestCode == REQUEST_BLUR_MASK_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("blur_mask_to_camera", true).apply();
        } else if (requestCode == REQUEST_BLUR_PAINT_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("blur_paint_to_camera", true).apply();
        } else if (requestCode == REQUEST_SPLASH_MASK_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("splash_mask_to_camera", true).apply();
        } else if (requestCode == REQUEST_SPLASH_PAINT_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("splash_paint_to_camera", true).apply();
        } else if (requestCode == REQUEST_SPLASH_APPLY_EMOJI_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("emoji_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_SPLASH_APPLY_TO_FACE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("face_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_SPLASH_APPLY_TO_GLASS_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("glass_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_SPLASH_APPLY_TO_LOVE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("love_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_SPLASH_APPLY_TO_FLICKER_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("flicker_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_SPLASH_APPLY_TO_STAR_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("star_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_MELLOW_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("mellow_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_BLONDE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("blonde_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_VIBRANT_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("vibrant_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_SEASIDE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("seaside_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_FOODIE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("foodie_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_CHROMATIC_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("chromatic_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_MINIMUMISM_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("minimumism_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_SEASON_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("season_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_RETRO_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("retro_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_CLASSIC_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("classic_apply_to_camera", true).apply();
        }
        else if (requestCode == REQUEST_APPLY_FESTIVE_TO_CAMERA) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("festive_apply_to_camera", true).apply();
        }

    }

    //图片显示在imageShow里面的数据的获取
    String displayName;
    String dateTaken;
    String imageWidth;
    String imageHeight;
    String imageSize;
    String imagePath;
}
