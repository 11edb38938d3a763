/*
 * Presents a gallery picker that first checks external storage and, on API 23 and above, the
 * write-storage permission, then loads image folders through FolderLoader and shows the first
 * folder in a grid. The user can switch folders from a list that slides up from the bottom.
 * Tapping a thumbnail opens a full-screen preview, and the preview's path and decoded bitmap feed
 * a details dialog. Confirming sends the selected paths to FaceSwapResultActivity, together with
 * the type and tab extras received at launch. Fields carry state between the listeners: flags gate
 * the panel animations and clicks, and local broadcasts either close the loading shade or finish
 * the screen.
 */
package com.alex.faceswap;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.base.common.helper.CameraHelper;
import com.base.common.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanbetec.editimagesingleselector.adapter.AlbumAdapter;
import com.lanbetec.editimagesingleselector.adapter.ImageAdapter;
import com.lanbetec.editimagesingleselector.loader.FolderLoader;
import com.lanbetec.editimagesingleselector.util.TimeFormatter;
import com.lanbetec.editimagesingleselector.entry.Image;
import com.lanbetec.editimagesingleselector.entry.ImageFolder;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EditImageSelectActivity extends AppCompatActivity {
    /**
     * maxSelectCount and isSingle come from the launch intent and are used only to build
     * ImageAdapter. choosedType (default 1) and tabFragment (default 3) are used here only to be
     * passed on by confirm().
     */
    private int maxSelectCount, choosedType, tabFragment;
    private boolean needsRefresh = false, isSingle;
    /**
     * These flags are read across the listeners. folderListShown tracks the sliding folder panel,
     * timeShown tracks the floating scroll-time label, and foldersLoaded turns true only once a
     * non-empty folder list has arrived.
     */
    boolean folderListShown, timeShown, foldersLoaded;
    private LinearLayout backButton, folderButton;
    private TextView folderNameText, selectText;
    TextView timeText;
    private ImageView detailImage, zoomInButton, cameraButton;
    ImageView showImage;
    /**
     * onCamera() compares this value against a chain of constants to choose which preference flag
     * to set.
     */
    private static int requestCode;
    private static final int STORAGE_PERMISSION_REQUEST = 1;
    private RecyclerView imageRecyclerView;
    RecyclerView folderRecyclerView;
    ImageAdapter imageAdapter;
    private ArrayList<ImageFolder> folders;
    private ImageFolder currentFolder;
    GridLayoutManager layoutManager;
    View maskView;
    RelativeLayout imageLayout;
    /**
     * Full decode of the previewed file, used only for the width and height shown in the details
     * dialog; it is recycled in onDestroy.
     */
    Bitmap bitmap;
    private RelativeLayout animationShadowLayout;
    /**
     * The preview click and the MediaStore lookup fill these fields, and the details dialog reads
     * them. imagePath is both the query key and, after the lookup, the path that is displayed.
     */
    String imageWidth, imageHeight, displayName, dateTaken, imageSize, imagePath;
    SimpleDateFormat dateFormat;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("max_select_count", 0);
        isSingle = intent.getBooleanExtra("is_single", false);
        choosedType = getIntent().getIntExtra("choosed_type", 1);
        tabFragment = getIntent().getIntExtra("tabfragment",3);
        // Pattern used to render the DATE_TAKEN value in the details dialog.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        backButton = (LinearLayout) findViewById(R.id.btn_back);
        folderButton = (LinearLayout) findViewById(R.id.btn_folder);
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_image);
        folderRecyclerView = (RecyclerView) findViewById(R.id.rv_folder);
        folderNameText = (TextView) findViewById(R.id.tv_folder_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        maskView = findViewById(R.id.masking);

        imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
        zoomInButton = (ImageView) findViewById(R.id.image_zoom_in);
        showImage = (ImageView) findViewById(R.id.image_show);
        detailImage = (ImageView) findViewById(R.id.image_detail);
        selectText = (TextView) findViewById(R.id.image_select);
        cameraButton = (ImageView) findViewById(R.id.goto_camera);
        animationShadowLayout = (RelativeLayout) findViewById(R.id.animation_shadow_rl);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends finish_activity to local listeners before finishing, and clears
                // select_main_beauty_feature so that the next onResume shows the camera button.
                // The key-based back path repeats these same steps.
                LocalBroadcastManager.getInstance(EditImageSelectActivity.this).sendBroadcast(new Intent("finish_activity"));
                finish();
                overridePendingTransition(0,R.anim.activity_out);
                PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("select_main_beauty_feature", false).apply();
            }
        });
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until loadFolders has attached an adapter to the folder list.
                if (foldersLoaded) {
                    if (folderListShown) {
                        hideFolderList();
                    }else if(!folderListShown) {
                        maskView.setVisibility(View.VISIBLE);
                        // Slides the panel from translationY equal to its own height (fully below,
                        // where onCreate parked it) up to 0 over 300 ms. The panel becomes visible
                        // when the animation starts. folderListShown is set at once, so a second
                        // tap hides the panel even mid-animation.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(folderRecyclerView, "translationY", folderRecyclerView.getHeight(), 0).setDuration(300);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                folderRecyclerView.setVisibility(View.VISIBLE);
                            }
                        });
                        animator.start();
                        folderListShown = true;
                    }
                }
            }
        });

        // Tapping the dim mask outside the panel closes it.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolderList();
            }
        });
        // Both scroll callbacks run the same steps: read the first visible item's time, fade the
        // label in over 300 ms if it is hidden, and restart a 1500 ms hide timer. As a result the
        // label fades out 1.5 s after the last scroll event.
        imageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                if (firstItem >= 0) {
                    // The stored time is multiplied by 1000L, so the product is computed as a long
                    // before TimeFormatter formats it.
                    String time = TimeFormatter.format(EditImageSelectActivity.this, imageAdapter.images.get(firstItem).time * 1000L);
                    timeText.setText(time);
                    if (!timeShown) {
                        ObjectAnimator.ofFloat(timeText, "alpha", 0, 1).setDuration(300).start();
                        timeShown = true;
                    }
                    // Removing the callback before reposting keeps at most one pending hide, so
                    // the countdown restarts rather than stacking.
                    handler.removeCallbacks(hideTimeRunnable);
                    handler.postDelayed(hideTimeRunnable, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                if (firstItem >= 0) {
                    String time = TimeFormatter.format(EditImageSelectActivity.this, imageAdapter.images.get(firstItem).time * 1000L);
                    timeText.setText(time);
                    if (!timeShown) {
                        ObjectAnimator.ofFloat(timeText, "alpha", 0, 1).setDuration(300).start();
                        timeShown = true;
                    }
                    handler.removeCallbacks(hideTimeRunnable);
                    handler.postDelayed(hideTimeRunnable, 1500);
                }
            }
        });

        // Returning true consumes every touch on the preview overlay, so taps never fall through
        // to the grid underneath.
        imageLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Only hides the preview; bitmap and imagePath keep their values until the next thumbnail
        // click.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
            }
        });
        // The preview's select text confirms in the same way as the adapter's confirm callback.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Width and height come from the decoded bitmap. If no bitmap exists, the previous
                // strings remain.
                if (bitmap != null) {
                    imageWidth = String.valueOf(bitmap.getWidth());
                    imageHeight = String.valueOf(bitmap.getHeight());
                }
                String[] queryStr = new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_TAKEN};


                // Finds the MediaStore row whose DATA column equals the previewed path. Sorting by
                // DATE_TAKEN descending puts the newest match first when several rows share the
                // path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryStr, MediaStore.Images.Media.DATA+"=?", new String[]{imagePath}, MediaStore.Images.Media.DATE_TAKEN+" DESC");
                if (cursor != null) {
                    cursor.moveToFirst();

                    displayName=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    dateTaken=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                    imageSize=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    imagePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
                AlertDialog.Builder imageDetail = new AlertDialog.Builder(EditImageSelectActivity.this);
                View view = View.inflate(EditImageSelectActivity.this, R.layout.image_detail_dialog, null);
                imageDetail.setView(view);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView time = (TextView) view.findViewById(R.id.time);
                TextView width = (TextView) view.findViewById(R.id.width);
                TextView height = (TextView) view.findViewById(R.id.height);
                TextView Size = (TextView) view.findViewById(R.id.size);
                TextView path = (TextView) view.findViewById(R.id.path);
                LinearLayout ok = (LinearLayout) view.findViewById(R.id.ok);
                // Strips everything from the last dot onward: "IMG_01.jpg" becomes "IMG_01" and
                // "a.b.png" becomes "a.b", while names without a dot stay unchanged.
                displayName=displayName.lastIndexOf(".") >= 0 ? displayName.substring(0,displayName.lastIndexOf(".")) : displayName;

                title.setText(getResources().getString(R.string.image_title)+" : "+displayName);
                // DATE_TAKEN is parsed as a long and formatted with dateFormat; a null column
                // shows an empty value.
                time.setText(getResources().getString(R.string.image_time)+" : "+(dateTaken != null ? dateFormat.format(Long.valueOf(dateTaken)) : ""));
                width.setText(getResources().getString(R.string.image_width)+" : "+imageWidth);
                height.setText(getResources().getString(R.string.image_height)+" : "+imageHeight);

                // Uses integer division in KB. For example, 3145728 bytes gives 3072 KB, which is
                // above 1024, so it shows "3 MB"; 1048576 gives exactly 1024, which is not
                // greater, so it shows "1024 KB"; 500000 gives "488 KB".
                if (Long.valueOf(imageSize)/1024>1024) {
                    Size.setText(getResources().getString(R.string.image_size) + " : " + Long.valueOf(imageSize)/1024/1024 + " MB");
                }else{
                    Size.setText(getResources().getString(R.string.image_size) + " : " + Long.valueOf(imageSize)/1024 + " KB");
                }
                path.setText(getResources().getString(R.string.image_path)+" : "+imagePath);

                // The dialog is created before the OK listener is attached so that the listener
                // can dismiss that same instance.
                final Dialog dialog = imageDetail.create();

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                imageDetail.setCancelable(true);
                dialog.show();
            }
        });

        // The span is chosen once, from the orientation at creation: 3 columns in portrait and 5
        // otherwise. onConfigurationChanged does not revisit it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = new GridLayoutManager(this, 3);
        } else {
            layoutManager = new GridLayoutManager(this, 5);
        }
        imageRecyclerView.setLayoutManager(layoutManager);

        imageAdapter = new ImageAdapter(this, maxSelectCount, isSingle);
        imageRecyclerView.setAdapter(imageAdapter);
        ((SimpleItemAnimator) imageRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//关闭条目更新动画
        if (folders != null && !folders.isEmpty()) {
            setCurrentFolder(folders.get(0));
        }

        //设置选项点击事件
        imageAdapter.onConfirmListener = new ImageAdapter.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirm();
            }
        };
        //点击回调
        imageAdapter.onImageClickListener = new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(Image image) {

                // Glide shows the file with no disk cache and no fade. BitmapFactory separately
                // decodes the full file, only to supply the dimensions for the details dialog.
                String realPath = image.path;
                imagePath = realPath;
                Glide.with(EditImageSelectActivity.this).load(realPath).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(showImage);
                bitmap=BitmapFactory.decodeFile(realPath);
                imageLayout.setVisibility(View.VISIBLE);
            }
        };
        //加载图片
        loadImagesIfPermitted();


        //初始时把文件夹列表移到底部并隐藏
        folderRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when the height is known, so the panel starts one full height
                // below its place and hidden; the show animation starts from that offset.
                folderRecyclerView.setTranslationY(folderRecyclerView.getHeight());
                folderRecyclerView.setVisibility(View.GONE);
            }
        });
        getWindow().setBackgroundDrawable(null);

        // Listens for close_animation, which hides the shade raised by confirm(), and
        // receiver_finish, which closes this screen; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_animation");
        intentFilter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
    /**
     * Ignores a null folder, a call made before the adapter exists, and the folder already shown,
     * which equals() detects. Otherwise it renames the header, scrolls back to the top and swaps
     * the adapter's images.
     */
    private void setCurrentFolder(ImageFolder folder) {
        if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
            currentFolder = folder;
            folderNameText.setText(folder.name);
            imageRecyclerView.scrollToPosition(0);
            imageAdapter.setImages(folder.images);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the hide runnable runs on
     * the UI thread.
     */
    Handler handler = new Handler();
    Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (timeShown) {
                ObjectAnimator.ofFloat(timeText, "alpha", 1, 0).setDuration(300).start();
                timeShown = false;
            }
        }
    };

    /**
     * Mirror of the show animation: hides the mask at once, slides the panel from 0 down to its
     * height over 300 ms and sets it to GONE when the animation ends; calling it while the panel
     * is hidden does nothing.
     */
    final void hideFolderList() {
        if (folderListShown) {
            maskView.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(folderRecyclerView, "translationY", 0, folderRecyclerView.getHeight()).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    folderRecyclerView.setVisibility(View.GONE);
                }
            });
            animator.start();
            folderListShown = false;
        }
    }

    //完成图片选择
    final void confirm() {

        // Does nothing if the adapter has not been created yet.
        if (imageAdapter == null) {
            return;
        }

        // The shade stays up until a close_animation broadcast arrives or onDestroy runs.
        animationShadowLayout.setVisibility(View.VISIBLE);
        ArrayList<Image> result = imageAdapter.selectedImages;
        ArrayList<String> imagePathList = new ArrayList<>();
        for (Image image : result) {
            imagePathList.clear();
            imagePathList.add(image.path);
        }
        // The result screen receives the path list, img_coming_from set to 2 and the forwarded
        // type and tab. This activity is not finished here, so it stays behind until
        // receiver_finish or back.
        Intent intent = new Intent(EditImageSelectActivity.this, FaceSwapResultActivity.class);
        intent.putStringArrayListExtra("select_result", imagePathList);
        intent.putExtra("img_coming_from", 2);
        intent.putExtra("choosed_type", choosedType);
        intent.putExtra("tabfragment", tabFragment);
        startActivity(intent);
        // Sets two static flags on ImageUtils after the launch.
        ImageUtils.fromGallery = true;
        ImageUtils.needRefresh = true;
        overridePendingTransition(0, R.anim.activity_out);


    }

    @Override
    public void onStart() {
        super.onStart();
        // needsRefresh is set only after a denied permission request, so the next start retries
        // the load, which asks for the permission again.
        if (needsRefresh) {
            needsRefresh = false;
            loadImagesIfPermitted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 18, an is_confirm extra of true completes the selection; a null intent
        // or false only redraws the grid.
        if (requestCode == 18) {
            boolean isConfirm = data != null && data.getBooleanExtra("is_confirm", false);
            if (isConfirm) {
                confirm();
            } else {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        if (code == STORAGE_PERMISSION_REQUEST) {
            // An empty grantResults array, which an interrupted request returns, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            } else {
                needsRefresh = true;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs, so the grid keeps the span count it was created with.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 加载文件夹
     */
    private void loadImagesIfPermitted() {
        //判断是否有sd卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage it returns silently: nothing is loaded and
            // needsRefresh is not set, so no retry follows.
            return;
        }
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            //检查权限
            int hasPermission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                loadFolders();
            } else {
                // The answer comes back in onRequestPermissionsResult under
                // STORAGE_PERMISSION_REQUEST.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        } else {
            loadFolders();
        }
    }

    private void loadFolders() {
        FolderLoader.load(this, new FolderLoader.FolderLoadCallback() {
            @Override
            public void onFoldersLoaded(final ArrayList<ImageFolder> mImageFolders) {


                // The field is assigned on the callback's thread, while all view work is posted to
                // the UI thread below.
                EditImageSelectActivity.this.folders = mImageFolders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves foldersLoaded false, so the folder button
                        // stays inactive.
                        if (folders == null || folders.isEmpty()) {
                            return;
                        }
                        if (folders != null && !folders.isEmpty()) {
                            foldersLoaded = true;
                            folderRecyclerView.setLayoutManager(new LinearLayoutManager(EditImageSelectActivity.this));
                            AlbumAdapter albumAdapter = new AlbumAdapter(EditImageSelectActivity.this, folders);
                            albumAdapter.onAlbumClickListener = new AlbumAdapter.OnAlbumClickListener() {
                                @Override
                                public void onAlbumClick(ImageFolder folder) {
                                    setCurrentFolder(folder);
                                    hideFolderList();
                                }
                            };
                            folderRecyclerView.setAdapter(albumAdapter);
                        }
                        // Shows the first folder by default; if it equals currentFolder,
                        // setCurrentFolder leaves the grid as it is.
                        setCurrentFolder(folders.get(0));//默认加载第一个folder
                    }
                });

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: first close an open folder panel, then close a
        // visible preview, and only then exit with the same broadcast and preference reset as the
        // back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (folderListShown) {
                hideFolderList();
            } else if(imageLayout!=null&&imageLayout.getVisibility()==View.VISIBLE){
                imageLayout.setVisibility(View.GONE);
            }else {
                LocalBroadcastManager.getInstance(EditImageSelectActivity.this).sendBroadcast(new Intent("finish_activity"));
                finish();
                overridePendingTransition(0,R.anim.activity_out);
                PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("select_main_beauty_feature", false).apply();
            }
            // Consumes every back key-down so the system never finishes the activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls pair onResume with onPause for analytics.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("EditImageSelectActivity");
        // When the flag is true the camera button becomes INVISIBLE, which keeps its layout space,
        // rather than GONE.
        if (PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).getBoolean("select_main_beauty_feature", false)) {
            cameraButton.setVisibility(View.INVISIBLE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("EditImageSelectActivity");
    }

    //接收通知的广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                intent.getStringExtra("path");
                // close_animation hides the shade shown by confirm(), and receiver_finish closes
                // this screen with the exit animation.
                if (action.equals("close_animation")) {
                    //将打开相册的动画图层关掉
                    animationShadowLayout.setVisibility(View.GONE);
                } else if (action.equals("receiver_finish")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // Frees the bitmap decoded for the last preview, since it is held for the dialog's
        // dimensions.
        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
        // Hides the loading shade as the activity is destroyed.
        animationShadowLayout.setVisibility(View.GONE);
    }

    /*
    * 从相册打开相机时，用sp记录点击了相机
    * */
    public void onCamera(View view) {
        // Opens the camera through CameraHelper and plays the exit transition.
        CameraHelper.openCamera(this);
        overridePendingTransition(0, R.anim.activity_out);
        // Writes at most one boolean preference, picked by the value of requestCode; a value that
        // matches no branch writes nothing.
        if (requestCode == 274) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("edit_to_camera", true).apply();
        } else if (requestCode == 280) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("beauty_to_camera", true).apply();
        } else if (requestCode == 279) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("square_to_camera", true).apply();
        } else if (requestCode == 1) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("blur_mask_to_camera", true).apply();
        } else if (requestCode == 2) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("blur_paint_to_camera", true).apply();
        } else if (requestCode == 3) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("splash_mask_to_camera", true).apply();
        } else if (requestCode == 4) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("splash_paint_to_camera", true).apply();
        } else if (requestCode == 293) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("emoji_apply_to_camera", true).apply();
        } else if (requestCode == 294) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("face_apply_to_camera", true).apply();
        } else if (requestCode == 295) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("glass_apply_to_camera", true).apply();
        } else if (requestCode == 296) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("love_apply_to_camera", true).apply();
        } else if (requestCode == 297) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("flicker_apply_to_camera", true).apply();
        } else if (requestCode == 304) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("star_apply_to_camera", true).apply();
        } else if (requestCode == 305) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("mellow_apply_to_camera", true).apply();
        } else if (requestCode == 306) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("blonde_apply_to_camera", true).apply();
        } else if (requestCode == 307) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("vibrant_apply_to_camera", true).apply();
        } else if (requestCode == 308) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("seaside_apply_to_camera", true).apply();
        } else if (requestCode == 309) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("foodie_apply_to_camera", true).apply();
        } else if (requestCode == 310) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("chromatic_apply_to_camera", true).apply();
        } else if (requestCode == 311) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("minimumism_apply_to_camera", true).apply();
        } else if (requestCode == 312) {
            PreferenceManager.getDefaultSharedPreferences(EditImageSelectActivity.this).edit().putBoolean("season_apply_to_camera", true).apply();
        }
    }

}
