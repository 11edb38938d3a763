/*
 * Shows a details dialog for the pager's current item, taking one of three paths. Paths containing
 * .mp4 are looked up in the MediaStore video table on the UI thread. For address packages, an
 * AsyncTask reads image bounds, MediaStore data and an EXIF-based geocoded address off the UI
 * thread while loadingDialog is shown. Every other package runs the same image lookup
 * synchronously, without the address step. Each path writes its results into shared fields on the
 * activity and then fills the dialog_detail layout from those fields.
 */
package com.midalia.singleselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 详情按钮点击监听器
 */
final class InfoClickListener implements View.OnClickListener {
    /**
     * The activity's fields are the scratch state between the lookup and the dialog builder. On
     * the address path they are written on a worker thread and read later in onPostExecute.
     */
    private final ShowProductionImageActivity activity;

    InfoClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // This is the same shared 500 ms debounce as the other buttons. The analytics event below
        // is sent only for taps that pass it.
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            MobclickAgent.onEvent(activity, "gallery_click_info");

            // 当前选择的图片下标
            int index = activity.pagerHelper.position;

            // A position outside imagePaths falls through to the error toast at the end, and no
            // lookup runs.
            if (index >= 0 && index < activity.imagePaths.size()) {
                // 根据下标获取图片路径
                activity.currentPath = activity.imagePaths.get(index);

                // 如果选中的是视频
                if (activity.currentPath.contains(".mp4")) {
                    // The branch is chosen by a case-sensitive substring test. /x/clip.mp4.jpg
                    // counts as a video, while /x/clip.MP4 takes an image path.
                    final String[] columns = new String[]{
                        MediaStore.Video.Media._ID,                 //当前视频的ID
                        MediaStore.Video.Media.DISPLAY_NAME,        //当前视频的显示名称
                        MediaStore.Video.Media.DATA,                //当前视频的存储位置
                        MediaStore.Video.Media.SIZE,                //当前视频的大小
                        MediaStore.Video.Media.WIDTH,               //当前视频的宽度
                        MediaStore.Video.Media.HEIGHT,              //当前视频的高度
                        MediaStore.Video.Media.DURATION,            //当前视频的时长
                        MediaStore.Video.Media.DATE_TAKEN           //当前视频的拍摄时间
                    };
                    // 指定检索Video.Media.EXTERNAL_CONTENT_URI对应的视频存储库
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

                    // 当前显示的视频所对应的File对象
                    File file = new File(activity.currentPath);

                    // imageAddress is not reset here because this dialog hides the address row.
                    activity.imageTitle = null;
                    activity.dateTaken = null;
                    activity.imageSize = null;
                    activity.imageWidth = null;
                    activity.imageHeight = null;
                    activity.videoDuration = 0L;
                    activity.imagePath = null;

                    // 遍历Cursor对象，获取详情相关的信息
                    if (cursor != null) {
                        // No selection is passed, so every video row is scanned. The loop never
                        // breaks, so when several rows match, the last one wins. Fields are
                        // cleared above, so with no match no previous item's values are shown.
                        while (cursor.moveToNext()) {
                            // Rows match only when the DATA column string equals the File's path
                            // exactly. No canonicalisation or case folding is done.
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (path != null && path.equals(file.getPath())) {
                                // 视频名
                                activity.imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                // 视频的拍摄时间
                                activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                // 视频大小
                                activity.imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                // 视频宽度
                                activity.imageWidth = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                                // 视频高度
                                activity.imageHeight = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                                // 视频时长
                                activity.videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                // 视频存储路径
                                activity.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }

                        // 关闭查询结果
                        cursor.close();
                    }

                    // 获取视图组件
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // All three paths share dialog_detail. Each one sets the address and duration
                    // rows' visibility itself rather than relying on the layout defaults.
                    final View layoutView = View.inflate(activity, R.layout.dialog_detail, null);
                    builder.setView(layoutView);
                    TextView titleView = (TextView) layoutView.findViewById(R.id.title);
                    TextView addressView = (TextView) layoutView.findViewById(R.id.address);
                    // The video dialog has no address row and shows the duration row instead.
                    addressView.setVisibility(View.GONE);
                    TextView timeView = (TextView) layoutView.findViewById(R.id.time);
                    TextView widthView = (TextView) layoutView.findViewById(R.id.width);
                    TextView heightView = (TextView) layoutView.findViewById(R.id.height);
                    TextView durationView = (TextView) layoutView.findViewById(R.id.duration);
                    durationView.setVisibility(View.VISIBLE);
                    TextView sizeView = (TextView) layoutView.findViewById(R.id.size);
                    TextView pathView = (TextView) layoutView.findViewById(R.id.path);
                    // okView is a LinearLayout used as the OK button, and its click handler below
                    // dismisses the dialog.
                    LinearLayout okView = (LinearLayout) layoutView.findViewById(R.id.ok);

                    // 如果视频名不为空，并包含后缀名，就把后缀名去掉
                    if (activity.imageTitle != null && activity.imageTitle.contains(".")) {
                        // Only the last extension is removed: clip.v2.mp4 becomes clip.v2. A title
                        // with no dot is kept as it is, and a null title prints as null.
                        activity.imageTitle = activity.imageTitle.substring(0, activity.imageTitle.lastIndexOf("."));
                    }

                    // 名称
                    titleView.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.imageTitle);

                    // 时间
                    try {
                        // dateTaken is a string of epoch milliseconds parsed with Long.valueOf.
                        // When no row matched it is null, Long.valueOf throws
                        // NumberFormatException, and the line shows failure.
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": " + activity.dateFormat.format(Long.valueOf(activity.dateTaken)));
                    } catch (Resources.NotFoundException e) {
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                    } catch (NumberFormatException e) {
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                    }

                    // 宽度
                    widthView.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);

                    // 高度
                    heightView.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);

                    // 时长
                    durationView.setText(activity.getResources().getString(R.string.video_duration) + ": " + activity.durationFormat.format(new Date(activity.videoDuration)));

                    // 大小
                    if (activity.imageSize != null) {
                        // Size is in bytes and is shown as MB only when the whole-KB count exceeds
                        // 1024. For example, 3,500,000 bytes gives 3417 KB, then 3 MB. 1,048,576
                        // bytes gives exactly 1024 KB, which is not above 1024, so it shows 1024
                        // KB.
                        if (Long.valueOf(activity.imageSize) / 1024 > 1024) {
                            sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 / 1024 + " MB");
                        } else {
                            sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 + " KB");
                        }
                    } else {
                        sizeView.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                    }

                    // 路径
                    pathView.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.imagePath);

                    // 创建新的对话框
                    final Dialog dialog = builder.create();

                    // 为确定按钮设置点击监听器
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 结束信息对话框
                            dialog.dismiss();
                        }
                    });

                    // 设置对话框属性
                    dialog.setCancelable(true);
                    // Back closes the dialog but a touch outside does not, so only OK or Back
                    // dismisses it.
                    dialog.setCanceledOnTouchOutside(false);

                    // Any exception from show() is swallowed, so the tap then ends with no dialog
                    // on screen.
                    try {
                        // 展示信息对话框
                        dialog.show();
                    } catch (Exception e) {
                    }
                } else if (PackageChecker.isAddressPackage(activity.getPackageName())) {
                    // 异步加载相关信息
                    new AsyncTask<Void, Void, Void>() {
                        // onPreExecute runs on the UI thread before the background work. The
                        // isShowing check keeps a second show() off a loading dialog that is
                        // already up.
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            if (activity.loadingDialog != null) {
                                if (!activity.loadingDialog.isShowing()) {
                                    activity.loadingDialog.show();
                                }
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The task's Void result carries nothing. The data reaches
                            // onPostExecute only through the activity fields that loadImageInfo
                            // sets.
                            return loadImageInfo();
                        }

                        @Override
                        protected void onPostExecute(Void v) {
                            super.onPostExecute(v);

                            // The loading dialog is taken down before the details dialog is built,
                            // whatever loadImageInfo produced.
                            if (activity.loadingDialog != null) {
                                if (activity.loadingDialog.isShowing()) {
                                    activity.loadingDialog.dismiss();
                                }
                            }

                            // 获取视图组件
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            final View layoutView = View.inflate(activity, R.layout.dialog_detail, null);
                            builder.setView(layoutView);
                            TextView titleView = (TextView) layoutView.findViewById(R.id.title);
                            TextView timeView = (TextView) layoutView.findViewById(R.id.time);
                            TextView addressView = (TextView) layoutView.findViewById(R.id.address);
                            TextView widthView = (TextView) layoutView.findViewById(R.id.width);
                            TextView heightView = (TextView) layoutView.findViewById(R.id.height);
                            TextView durationView = (TextView) layoutView.findViewById(R.id.duration);
                            // On this path the duration row is hidden and the address row is shown
                            // below.
                            durationView.setVisibility(View.GONE);
                            TextView sizeView = (TextView) layoutView.findViewById(R.id.size);
                            TextView pathView = (TextView) layoutView.findViewById(R.id.path);
                            LinearLayout okView = (LinearLayout) layoutView.findViewById(R.id.ok);

                            // 名称
                            titleView.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.imageTitle);

                            // 时间
                            try {
                                timeView.setText(activity.getResources().getString(R.string.image_time) + ": " + activity.dateFormat.format(Long.valueOf(activity.dateTaken)));
                            } catch (Resources.NotFoundException e) {
                                timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                            } catch (NumberFormatException e) {
                                timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                            }

                            // 地址
                            if (activity.imageAddress != null) {
                                addressView.setVisibility(View.VISIBLE);
                                addressView.setText(activity.getResources().getString(R.string.image_address) + ": " + activity.imageAddress);
                            } else {
                                addressView.setVisibility(View.VISIBLE);
                                addressView.setText(activity.getResources().getString(R.string.image_address) + ": no");
                            }

                            // 宽度
                            widthView.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);

                            // 高度
                            heightView.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);

                            // 大小
                            if (activity.imageSize != null) {
                                // Bytes become KB or MB by the same integer rule as the video
                                // dialog.
                                if (Long.valueOf(activity.imageSize) / 1024 > 1024) {
                                    sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 / 1024 + " MB");
                                } else {
                                    sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 + " KB");
                                }
                            } else {
                                sizeView.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                            }

                            // 路径
                            pathView.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.imagePath);

                            // 创建新的对话框
                            final Dialog dialog = builder.create();

                            // 为确定按钮设置点击监听器
                            okView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 结束信息对话框
                                    dialog.dismiss();
                                }
                            });

                            // 设置对话框属性
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);

                            try {
                                // 展示信息对话框
                                dialog.show();
                            } catch (Exception e) {
                            }
                        }

                        // Runs on the AsyncTask worker thread. It reads the pixel size from the
                        // out fields BitmapFactory fills on the shared decodeOptions, then scans
                        // the MediaStore image table for title, date, size and path. Last, it
                        // turns EXIF GPS tags into a one-line address through Geocoder.
                        private Void loadImageInfo() {
                            // 解码文件以获取图片尺寸
                            BitmapFactory.decodeFile(activity.currentPath, activity.decodeOptions);

                            // 获取图片的宽度
                            activity.imageWidth = String.valueOf(activity.decodeOptions.outWidth);

                            // 获取图片的高度
                            activity.imageHeight = String.valueOf(activity.decodeOptions.outHeight);

                            // The flag is cleared on the shared options object after outWidth and
                            // outHeight have been copied into the string fields.
                            activity.decodeOptions.inJustDecodeBounds = false;

                            // The image projection has no WIDTH or HEIGHT column because the
                            // dimensions already come from the bitmap decode.
                            final String[] columns = new String[]{
                                MediaStore.Images.Media._ID,                 //当前图片的ID
                                MediaStore.Images.Media.DISPLAY_NAME,        //当前图片的显示名称
                                MediaStore.Images.Media.DATA,                //当前图片的存储位置
                                MediaStore.Images.Media.SIZE,                //当前图片的大小
                                MediaStore.Images.Media.DATE_TAKEN           //当前图片的拍摄时间
                            };

                            // 指定检索Images.Media.EXTERNAL_CONTENT_URI对应的图片存储库
                            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

                            // 当前显示的图片所对应的File对象
                            File file = new File(activity.currentPath);

                            // imageWidth and imageHeight are left out of this reset because the
                            // decode above has just set them.
                            activity.imageTitle = null;
                            activity.dateTaken = null;
                            activity.imageSize = null;
                            activity.imagePath = null;

                            // 遍历Cursor对象，获取详情相关的信息
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                                    // This is the same exact-path, last-match-wins scan as the
                                    // video branch, run over the image table.
                                    if (path != null && path.equals(file.getPath())) {
                                        // 图片名
                                        activity.imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                        // 图片的拍摄时间
                                        activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                        // 图片大小
                                        activity.imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                        // 图片存储路径
                                        activity.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    }
                                }

                                // 关闭查询结果
                                cursor.close();
                            }

                            // 如果图片名不为空，并包含后缀名，就把后缀名去掉
                            if (activity.imageTitle != null && activity.imageTitle.contains(".")) {
                                activity.imageTitle = activity.imageTitle.substring(0, activity.imageTitle.lastIndexOf("."));
                            }

                            // A failure while reading EXIF or geocoding, such as an I/O error or
                            // an unavailable geocoder service, sets imageAddress to null instead
                            // of ending the task with an exception.
                            try {
                                ExifInterface exifInterface = new ExifInterface(activity.currentPath);

                                // 经纬度信息
                                float[] latLong = new float[2];
                                List<Address> addressList = null;

                                // getLatLong returns false when the file has no GPS tags. No
                                // geocoder request is made then, and the address ends up null.
                                if (exifInterface.getLatLong(latLong)) {
                                    Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                                    // At most one result is requested, with latLong[0] as latitude
                                    // and latLong[1] as longitude.
                                    addressList = geocoder.getFromLocation(latLong[0], latLong[1], 1);
                                }
                                Address address = null;

                                // An empty or null result list leaves address null, and the else
                                // branch below clears imageAddress.
                                if (addressList != null && addressList.size() > 0) {
                                    address = addressList.get(0);
                                }

                                if (address != null) {
                                    // 获取第一行地址信息
                                    String addressStr = address.getAddressLine(0);

                                    activity.imageAddress = addressStr;
                                } else {
                                    activity.imageAddress = null;
                                }
                            } catch (Exception e) {
                                activity.imageAddress = null;
                            }

                            return null;
                        }
                    }.execute();
                } else {
                    // 解码文件以获取图片尺寸
                    BitmapFactory.decodeFile(activity.currentPath, activity.decodeOptions);

                    // 获取图片的宽度
                    activity.imageWidth = String.valueOf(activity.decodeOptions.outWidth);

                    // 获取图片的高度
                    activity.imageHeight = String.valueOf(activity.decodeOptions.outHeight);

                    // This branch repeats loadImageInfo's bounds read and MediaStore scan
                    // synchronously on the UI thread, without the EXIF address step. The query has
                    // no selection, so every image row is read.
                    activity.decodeOptions.inJustDecodeBounds = false;

                    final String[] columns = new String[]{
                        MediaStore.Images.Media._ID,                 //当前图片的ID
                        MediaStore.Images.Media.DISPLAY_NAME,        //当前图片的显示名称
                        MediaStore.Images.Media.DATA,                //当前图片的存储位置
                        MediaStore.Images.Media.SIZE,                //当前图片的大小
                        MediaStore.Images.Media.DATE_TAKEN           //当前图片的拍摄时间
                    };

                    // 指定检索Images.Media.EXTERNAL_CONTENT_URI对应的图片存储库
                    Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);

                    // 当前显示的图片所对应的File对象
                    File file = new File(activity.currentPath);

                    // imageAddress is neither reset nor read on this path because the address row
                    // is hidden below.
                    activity.imageTitle = null;
                    activity.dateTaken = null;
                    activity.imageSize = null;
                    activity.imagePath = null;

                    // 遍历Cursor对象，获取详情相关的信息
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                            if (path != null && path.equals(file.getPath())) {
                                // 图片名
                                activity.imageTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                // 图片的拍摄时间
                                activity.dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                // 图片大小
                                activity.imageSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                // 图片存储路径
                                activity.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            }
                        }

                        // 关闭查询结果
                        cursor.close();
                    }

                    // 如果图片名不为空，并包含后缀名，就把后缀名去掉
                    if (activity.imageTitle != null && activity.imageTitle.contains(".")) {
                        // This is the same last-extension strip as in the video branch: photo.jpg
                        // becomes photo.
                        activity.imageTitle = activity.imageTitle.substring(0, activity.imageTitle.lastIndexOf("."));
                    }

                    // 获取视图组件
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View layoutView = View.inflate(activity, R.layout.dialog_detail, null);
                    builder.setView(layoutView);
                    TextView titleView = (TextView) layoutView.findViewById(R.id.title);
                    TextView timeView = (TextView) layoutView.findViewById(R.id.time);
                    TextView addressView = (TextView) layoutView.findViewById(R.id.address);
                    TextView widthView = (TextView) layoutView.findViewById(R.id.width);
                    TextView heightView = (TextView) layoutView.findViewById(R.id.height);
                    TextView durationView = (TextView) layoutView.findViewById(R.id.duration);
                    // The duration row is hidden because a still image has no duration.
                    durationView.setVisibility(View.GONE);
                    TextView sizeView = (TextView) layoutView.findViewById(R.id.size);
                    TextView pathView = (TextView) layoutView.findViewById(R.id.path);
                    LinearLayout okView = (LinearLayout) layoutView.findViewById(R.id.ok);

                    // 名称
                    titleView.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.imageTitle);

                    // 时间
                    try {
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": " + activity.dateFormat.format(Long.valueOf(activity.dateTaken)));
                    } catch (Resources.NotFoundException e) {
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                    } catch (NumberFormatException e) {
                        timeView.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                    }

                    // 地址
                    addressView.setVisibility(View.GONE);

                    // 宽度
                    widthView.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);

                    // 高度
                    heightView.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);

                    // 大小
                    if (activity.imageSize != null) {
                        // Bytes become KB or MB by the same integer rule as the other two dialogs.
                        if (Long.valueOf(activity.imageSize) / 1024 > 1024) {
                            sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 / 1024 + " MB");
                        } else {
                            sizeView.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.imageSize) / 1024 + " KB");
                        }
                    } else {
                        sizeView.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                    }

                    // 路径
                    pathView.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.imagePath);

                    // 创建新的对话框
                    final Dialog dialog = builder.create();

                    // 为确定按钮设置点击监听器
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 结束信息对话框
                            dialog.dismiss();
                        }
                    });

                    // 设置对话框属性
                    dialog.setCancelable(true);
                    // As in the other dialogs, only OK or Back closes it, not a touch outside.
                    dialog.setCanceledOnTouchOutside(false);

                    try {
                        // 展示信息对话框
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            } else {
                // 提示错误
                try {
                    // Reached when the position is outside imagePaths, for example -1 or any index
                    // on an empty list. Any exception from the toast is swallowed.
                    Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            // This runs for every debounced tap, including the error case. On the address path it
            // runs before the background lookup finishes.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
