/*
 * Runs a photo editor screen: it loads one picture into sourceBitmap, shows it in a zoomable view,
 * and hosts fourteen tool fragments in a view pager whose positions match the currentMode numbers
 * used throughout. The picture comes either from launch extras or from a shared ACTION_SEND
 * stream, and the output path is built from a timestamp. The top-bar check button commits the
 * active tool's result through onBitmapLoaded, which replaces and recycles sourceBitmap. The save
 * button picks a quality and format, from a dialog or from remembered preferences;
 * applyCurrentEdit then settles the active tool and SaveTask scales and writes the file before
 * opening the share screen. Local broadcasts from the fragments drive the top bar and finishing,
 * and ImageUtils.adReady, cleared by each commit and set by a finished save, decides whether
 * leaving asks to save first.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.base.common.UI.CompareButton;
import com.base.common.dialog.SaveCallback;
import com.base.common.dialog.SaveOptions;
import com.base.common.dialog.SaveOptionsDialog;
import com.base.common.dialog.SaveQuality;
import com.base.common.helper.InterstitialHelper;
import com.base.common.imageanim.MySeekBarView;
import com.base.common.util.AppDialogs;
import com.base.common.util.ImageUtils;
import com.base.common.util.LogUtil;
import com.base.common.util.PackageChecker;
import com.base.common.util.S9AdDialog;
import com.base.common.util.SaveOptionUtils;
import com.brinelin.imageeditlibrary.BaseCommonActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.AdjustFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BlendFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.BorderFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.DoodleFragment2;
import com.brinelin.imageeditlibrary.editimage.fragment.EditMainMenuFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.PaintFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.RotateFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TagStickerFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TextFragment;
import com.brinelin.imageeditlibrary.editimage.fragment.TiltShiftFragment;
import com.brinelin.imageeditlibrary.editimage.task.ApplyMatrixTask;
import com.brinelin.imageeditlibrary.editimage.utils.BitmapUtils;
import com.brinelin.imageeditlibrary.editimage.utils.MediaScanner;
import com.brinelin.imageeditlibrary.editimage.utils.SizeCache;
import com.brinelin.imageeditlibrary.editimage.utils.SourceCache;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;
import com.brinelin.imageeditlibrary.editimage.view.CropImageView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.brinelin.imageeditlibrary.editimage.view.FrameView;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;
import com.brinelin.imageeditlibrary.editimage.view.StickerView;
import com.brinelin.imageeditlibrary.editimage.view.TextStickerView;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;
import com.garnolia.ad.AdManager;
import com.progress.loading.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The fragment field names do not match the types they hold, e.g. tiltShiftFragment is a
 * TextFragment and textFragment is a BorderFragment, so go by the declared type. The pager
 * positions and the mode switches below pair each number with the same field.
 */
public class EditImageActivity extends BaseCommonActivity {
	/**
	 * Set to this in onCreate; SaveTask uses it to build its loading dialog and the failure toast.
	 */
	Context activityContext;
	public LinearLayout stickersLayout;

	/**
	 * Half the screen width and height in pixels, computed once in onCreate; LoadImageTask decodes
	 * to these and then rescales to their doubles, roughly the full screen.
	 */
	private int halfWidth;
	private int halfHeight;

	public EditMainMenuFragment mainFragment;
	private EditPagerAdapter pagerAdapter;
	public StickerFragment effectFragment;
	public FilterListFragment filterListFragment;
	public BlendFragment blendFragment;
	public RotateFragment rotateFragment;
	public TextFragment tiltShiftFragment;
	public TagStickerFragment tagFragment;
	public DoodleFragment2 doodleFragment;
	public DoodleFragment textStickerFragment;
	public AdjustFragment shapeFragment;
	public TiltShiftFragment frameFragment;
	public PaintFragment paintFragment;
	public BackgroundFragment stickerFragment;
	public BorderFragment textFragment;

	/**
	 * Looked up only when PackageChecker.isOneS10 is false, so it stays null otherwise; onResume
	 * checks for that before hiding it.
	 */
	private FrameLayout primeLayout;

	/**
	 * An empty or null path shows a toast and returns without launching; a toast failure is
	 * swallowed and also returns. The three extras written here are read back by onCreate's
	 * non-SEND branch.
	 */
	public static void startEdit(Activity context, String path, String outputPath, String fromWhere) {
		if (TextUtils.isEmpty(path)) {
			try {
				Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				return;
			}
			return;
		}
		final Intent it = new Intent(context, EditImageActivity.class);
		it.putExtra("file_path", path);
		it.putExtra("extra_output", outputPath);
		//用来记录图片进入编辑页面之前的位置
		it.putExtra("image_from_where", fromWhere);
		context.startActivity(it);
	}

	/**
	 * Same launch as startEdit, but for a result, with an entry animation and the edit_to_camera
	 * preference cleared to false after the start request.
	 */
	public static void startEditForResult(Activity context, String path, String outputPath, int requestCode, String fromWhere) {
		if (TextUtils.isEmpty(path)) {
			try {
				Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				return;
			}
			return;
		}
		final Intent it = new Intent(context, EditImageActivity.class);
		// The literal action "null" is not ACTION_SEND, so onCreate reads the extras rather than a
		// shared stream.
		it.setAction("null");
		it.putExtra("file_path", path);
		it.putExtra("extra_output", outputPath);
		//用来记录图片进入编辑页面之前的位置
		it.putExtra("image_from_where", fromWhere);
		context.startActivityForResult(it, requestCode);
		context.overridePendingTransition(R.anim.activity_in, 0);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("edit_to_camera", false).apply();
	}

	/**
	 * Used only by the ad rolls in onBackPressed.
	 */
	Random random = new Random();
	/**
	 * Builds the timestamp in generated output names, giving names of the form
	 * IMG_yyyyMMdd_HHmmss.jpg; it is used only for shared images.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	/**
	 * Filled by the save dialog callback or from remembered preferences just before
	 * applyCurrentEdit, read by SaveTask, and set back to null once a save attempt reaches
	 * onPostExecute.
	 */
	SaveOptions saveOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DENSITY_HIGH is 240 dpi, so screens at or below it get the low layout; both layouts must
		// hold every id looked up below.
		if ((getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH)) {
			setContentView(R.layout.activity_image_edit_low);
		} else {
			setContentView(R.layout.activity_image_edit);
		}
		activityContext = this;
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// For a 1080x2160 screen these are 540 and 1080.
		halfWidth = dm.widthPixels / 2;
		halfHeight = dm.heightPixels / 2;
		menuContainer = ((FrameLayout) findViewById(R.id.work_space));
		// The save_btn view is stored as subtitleText; the commit and back paths show it again
		// with setVisibility.
		subtitleText = ((TextView) findViewById(R.id.save_btn));
		subtitleText.setOnClickListener(new SaveButtonListener());
		mainImageView = ((ImageViewTouch) findViewById(R.id.main_image));
		compareImageView = (ImageViewTouch) findViewById(R.id.compare_image);
		backButton = (ImageView) findViewById(R.id.back_btn);
		stickerPanel = ((StickerView) findViewById(R.id.sticker_panel));
		cropPanel = ((CropImageView) findViewById(R.id.crop_panel));
		rotatePanel = (RotateImageView) findViewById(R.id.rotate_panel);
		textStickerPanel = (TextStickerView) findViewById(R.id.text_sticker_panel);
		stickerView = (TagStickerView) findViewById(R.id.tag_sticker_panel);
		framePanel = (FrameView) findViewById(R.id.frame_panel);
		doodleView = ((DoodleView) findViewById(R.id.custom_paint_view));
		colorMatrixPanel = (ColorMatrixImageView) findViewById(R.id.color_matrix_panel);
		tiltShiftPanel = (TiltShiftImageView) findViewById(R.id.tilt_shift_panel);
		vignettePanel = (VignetteImageView) findViewById(R.id.vignette_panel);
		backgroundView = (BackgroundView) findViewById(R.id.background_panel);
		borderPanel = (BorderView) findViewById(R.id.border_panel);
		viewPager = (CustomViewPager) findViewById(R.id.bottom_gallery);

		mainFragment = EditMainMenuFragment.newInstance();
		pagerAdapter = new EditPagerAdapter(getSupportFragmentManager());

		effectFragment = StickerFragment.newInstance();
		filterListFragment = FilterListFragment.newInstance();
		blendFragment = BlendFragment.newInstance();
		rotateFragment = RotateFragment.newInstance();
		tiltShiftFragment = TextFragment.newInstance();
		tagFragment = TagStickerFragment.newInstance();
		// The tag sticker view reports to tagFragment, which is created on the line before so the
		// controller is never null.
		stickerView.setController(tagFragment);
		doodleFragment = DoodleFragment2.newInstance();
		shapeFragment = AdjustFragment.newInstance();
		frameFragment = TiltShiftFragment.newInstance();
		paintFragment = PaintFragment.newInstance();
		stickerFragment = BackgroundFragment.newInstance();
		textFragment = BorderFragment.newInstance();
		textStickerFragment = DoodleFragment.newInstance();

		// EditPagerAdapter.getItem returns the fragment fields, so every field must be assigned
		// before the adapter is set, or the pager could receive null items.
		viewPager.setAdapter(pagerAdapter);

		// Fragments reach back to the activity through these fields; ApplyClickListener, for one,
		// calls fragment.activity.onBitmapLoaded and reads fragment.activity.sourceBitmap.
		mainFragment.activity = this;
		effectFragment.activity = this;
		blendFragment.activity = this;
		rotateFragment.activity = this;
		tiltShiftFragment.activity = this;
		doodleFragment.activity = this;
		shapeFragment.activity = this;
		frameFragment.activity = this;
		paintFragment.activity = this;
		textFragment.activity = this;
		textStickerFragment.activity = this;

		bottomToolbar = (LinearLayout) findViewById(R.id.bottom_layout);
		topBar = (RelativeLayout) findViewById(R.id.bottom_btn_layout);
		backIcon = (ImageView) findViewById(R.id.btn_exit);
		confirmIcon = (ImageView) findViewById(R.id.btn_commit);
		hintText = (TextView) findViewById(R.id.current_edit_name);
		filterContainer = (FrameLayout) findViewById(R.id.compare_btn);
		doneButton = ((ImageView) findViewById(R.id.compare_icon));
		compareButton = (CompareButton) findViewById(R.id.compare_button);
		undoButton = (ImageView) findViewById(R.id.undo_button);
		// Zooming past scale 1 closes the text panel and hides the tag keyboard; each call is
		// guarded by isAdded so fragments not yet attached are skipped.
		mainImageView.setFlingListener(new ImageViewTouch.OnZoomChangedListener() {
			@Override
			public void onZoomChanged(float scale) {
				if (scale > 1) {
					if (tiltShiftFragment.isAdded()) {
						tiltShiftFragment.closePanel();
					}
					if (tagFragment.isAdded()) {
						tagFragment.hideKeyboard();
					}
				}
			}
		});


		stickersLayout = (LinearLayout) findViewById(R.id.ll_stickers);
		stickersList = (RecyclerView) findViewById(R.id.stickers_list);
		backToTypeView = findViewById(R.id.back_to_type);
		vignetteSeekbarLayout = (LinearLayout) findViewById(R.id.vignette_seekbar_layout);
		vignetteSeekbarTouchLayout = (FrameLayout) findViewById(R.id.vignette_seekbar_touch_layout);
		vignetteBackToTypeView = findViewById(R.id.vignette_back_to_type);
		vignetteSeekbar = (SeekBar) findViewById(R.id.vignette_seekbar);
		adjustSeekbarLayout = (LinearLayout) findViewById(R.id.adjust_seekbar_layout);
		adjustSeekbarTouchLayout = (FrameLayout) findViewById(R.id.adjust_seekbar_touch_layout);
		adjustBackToTypeView = findViewById(R.id.adjust_back_to_type);
		adjustSeekbar = (SeekBar) findViewById(R.id.adjust_seekbar);
		rotateSeekbarLayout = (LinearLayout) findViewById(R.id.rotate_seekbar_layout);
		rotateSeekbarTouchLayout = (FrameLayout) findViewById(R.id.rotate_seekbar_touch_layout);
		rotateBackToTypeView = findViewById(R.id.rotate_back_to_type);
		rotateSeekbar = (SeekBar) findViewById(R.id.rotate_seekbar);
		rotateDegreeText = (TextView) findViewById(R.id.rotate_degree_text);
		borderBgLayout = (LinearLayout) findViewById(R.id.border_bg_layout);
		borderBgList = (RecyclerView) findViewById(R.id.border_bg_list);
		filterSeekbarLayout = (LinearLayout) findViewById(R.id.filter_seekbar_layout);
		bannerContainer = (FrameLayout) findViewById(R.id.filter_alpha_seekbar_touch_layout);
		titleText = (TextView) findViewById(R.id.filter_alpha_text);
		opacitySeekBar = (SeekBar) findViewById(R.id.filter_alpha_seekbar);
		tiltShiftBlurSeekbarLayout = (LinearLayout) findViewById(R.id.tilt_shift_blur_seekbar_layout);
		tiltShiftBlurSeekbarTouchLayout = (FrameLayout) findViewById(R.id.tilt_shift_blur_seekbar_touch_layout);
		tiltShiftBlurText = (TextView) findViewById(R.id.tilt_shift_blur_text);
		tiltShiftBlurSeekbar = (SeekBar) findViewById(R.id.tilt_shift_blur_seekbar);
		paintStrokeWidthSeekbarLayout = (LinearLayout) findViewById(R.id.paint_stokewidth_seekbar_layout);
		paintStrokeWidthSeekbarTouchLayout = (FrameLayout) findViewById(R.id.paint_stokewidth_seekbar_touch_layout);
		paintStrokeWidthSeekbar = (MySeekBarView) findViewById(R.id.paint_stokewidth_seekbar);
		adjustProgressText = (TextView) findViewById(R.id.adjust_progress_text);


		// The prime entry is shown for every package except the one matched by isOneS10; its click
		// sends a local show_prime_view broadcast and logs two analytics events.
		if (!PackageChecker.isOneS10(getPackageName())) {
			primeLayout = (FrameLayout) findViewById(R.id.prime);
			primeLayout.setVisibility(View.VISIBLE);
			primeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (PackageChecker.isCameraX(getPackageName())) {
						LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(new Intent("show_prime_view"));
					} else {
						LocalBroadcastManager.getInstance(EditImageActivity.this).sendBroadcast(new Intent("show_prime_view"));
					}

					MobclickAgent.onEvent(EditImageActivity.this, "prime_entrance_para", "editpage");
					MobclickAgent.onEvent(EditImageActivity.this, "topbar_edit_click_prime");
				}
			});
		}

		// The first back button logs a new-user event only while the new_user_statistics
		// preference is true (the default); both back buttons end in back().
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("new_user_statistics", true)) {
					MobclickAgent.onEvent(EditImageActivity.this, "newuser_operation_para", "edit-back");
				}
				EditImageActivity.this.back();
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditImageActivity.this.back();
			}
		});
		// Committing the active tool happens in ApplyClickListener, chosen by currentMode.
		confirmIcon.setOnClickListener(new ApplyClickListener());
		// Press-and-hold comparison. For modes 2, 6, 9, 11, 12 and 13 the press shows
		// compareImageView, which holds the picture as first loaded, over the edited image. Mode 5
		// hides the text fragment's compareView instead, and mode 7 hides the tag stickers. The
		// release undoes each case and restores the icon. Other modes do nothing and leave the
		// icon alone.
		filterContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (currentMode == 2 || currentMode == 9 || currentMode == 11 || currentMode == 12 || currentMode == 6 || currentMode == 13) {
							compareImageView.setVisibility(View.VISIBLE);
							doneButton.setImageResource(R.drawable.ic_edit_compare_pressed);
						} else if (currentMode == 5) {
							if (tiltShiftFragment.compareView != null) {
								tiltShiftFragment.compareView.setVisibility(View.GONE);
							}
							doneButton.setImageResource(R.drawable.ic_edit_compare_pressed);
						} else if (currentMode == 7) {
							if (tagFragment.tagStickerView != null) {
								tagFragment.tagStickerView.setVisibility(View.GONE);
							}
							doneButton.setImageResource(R.drawable.ic_edit_compare_pressed);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (currentMode == 2 || currentMode == 9 || currentMode == 11 || currentMode == 12 || currentMode == 6 || currentMode == 13) {
							compareImageView.setVisibility(View.GONE);
						} else if (currentMode == 5) {
							if (tiltShiftFragment.compareView != null) {
								tiltShiftFragment.compareView.setVisibility(View.VISIBLE);
							}
							doneButton.setImageResource(R.drawable.ic_edit_compare);
							break;
						} else if (currentMode == 7) {
							if (tagFragment.tagStickerView != null) {
								tagFragment.tagStickerView.setVisibility(View.VISIBLE);
							}
						} else {
							break;
						}
						doneButton.setImageResource(R.drawable.ic_edit_compare);
						break;
				}
				// Returning true consumes the DOWN event, which is what lets this listener receive
				// the matching ACTION_UP.
				return true;
			}
		});
		// Any exception while reading the intent, e.g. a SEND intent with no EXTRA_STREAM making
		// imageUri null, finishes the activity at once.
		try {
			final Intent it = getIntent();
			if (it != null) {
				String fromAction = it.getAction();
				// Shared images are not from the camera, so enterFromCamera is false and
				// ShareActivity is told so later.
				if (Intent.ACTION_SEND.equals(fromAction)) {
					enterFromCamera = false;
					Uri imageUri = (Uri) it.getParcelableExtra(Intent.EXTRA_STREAM);
					filePath = imageUri.getPath();
					// A path containing ".jpg" or "png" is used as a file path directly. In
					// standard mode the output goes to DCIM/Camera; otherwise it goes to a DCIM
					// folder whose name depends on which PackageChecker test matches, tried in a
					// fixed order with the last folder as the fallback.
					if (filePath.contains(".jpg") || filePath.contains("png")) {
						if (PackageChecker.isMixCamera(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecker.isCameraX(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera X" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecker.isOneS10(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						}
						// Shared input always runs in single-image mode; the extras branch decides
						// from image_from_where instead.
						ImageUtils.singleImageMode = true;
						loadImage(filePath);
					} else {
						// The shared path ends with a media id; look up the matching file path
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
										MediaStore.Images.Media._ID,
										MediaStore.Images.Media.DATA,
										MediaStore.Images.Media.DATE_ADDED},
								null, null, MediaStore.Images.Media.DATE_ADDED);
						// The last path segment is taken as the media id, e.g. ".../media/1234"
						// gives "1234", and it is compared with each row's _ID. A matching row
						// replaces filePath with that row's DATA path; with no match filePath
						// stays the raw URI path and loading will probably fail.
						String positionOfLast = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String path = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								// The DATE_ADDED value is read and discarded; the column only
								// orders the query.
								cursor.getLong(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
								String name = cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
								if (name.equals(positionOfLast)) {
									filePath = path;
								}
							}
							cursor.close();
						}
						// Same output-folder choice as the file-path branch above.
						if (PackageChecker.isMixCamera(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "mix camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecker.isCameraX(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera X" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else if (PackageChecker.isOneS10(getPackageName())) {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "one s10 camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						} else {
							if (ImageUtils.isStandardMode()) {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "Camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							} else {
								outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + "s9 camera" +
										File.separator + "IMG" + "_" + dateFormat.format(new Date()) + ".jpg").getPath();
							}
						}
						ImageUtils.singleImageMode = true;
						loadImage(filePath);
					}
				} else {
					// Any non-SEND launch counts as coming from the camera, including startEdit
					// and startEditForResult.
					enterFromCamera = true;
					filePath = getIntent().getStringExtra("file_path");
					outputPath = getIntent().getStringExtra("extra_output");
					String imageFromWhere = getIntent().getStringExtra("image_from_where");
					// Only the exact value "single_image_to_edit" turns single-image mode on; a
					// missing extra turns it off.
					if (imageFromWhere != null && imageFromWhere.equals("single_image_to_edit")) {
						ImageUtils.singleImageMode = true;
					} else {
						ImageUtils.singleImageMode = false;
					}
					loadImage(filePath);
					// The source path is stored in preferences after the load is queued, whether
					// or not decoding later succeeds.
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_file_path", filePath).apply();
				}
			}
		} catch (Exception e) {
			finish();
		}
		final IntentFilter filter1 = new IntentFilter();
		filter1.addAction("receiver_btn_click");
		filter1.addAction("receiver_btn_click_fail");
		filter1.addAction("receiver_finish");
		filter1.addAction("finish_activity");
		filter1.addAction("receiver_show_addtagfragment");
		filter1.addAction("edit_to_beauty");
		// These local broadcasts drive the top bar, finishing the activity, the tag shortcut and the
		// way to the beauty editor.
		// The receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter1);
		// Clears the window background, so only the layout's own views draw behind the editor.
		getWindow().setBackgroundDrawable(null);
		// adReady starts true. Each committed edit sets it to false and a finished save sets it
		// back to true, so onBackPressed in mode 0 leaves directly only when nothing was committed
		// since the last save; otherwise it asks exit-or-save.
		ImageUtils.adReady = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Saves one bitmap in the background. onPreExecute shows a loading dialog over menuContainer,
	 * doInBackground scales and writes the file, and onPostExecute waits 300 ms before opening the
	 * share screen or showing an error. A cancelled run only dismisses the dialog.
	 */
	final class SaveTask extends AsyncTask<Bitmap, Object, Boolean> {
		Dialog dialog;

		@Override
		protected final Boolean doInBackground(Bitmap[] bitmaps) {
			return saveBitmap(bitmaps);
		}

		/**
		 * Returns false without writing when outputPath is empty, saveOptions or its quality is
		 * null, or the bitmap is null, as happens when startSave runs before any image has loaded.
		 */
		private Boolean saveBitmap(Bitmap... params) {
			if (TextUtils.isEmpty(outputPath)) return false;
			if (saveOptions == null) return false;
			SaveQuality quality = saveOptions.quality;
			if (quality == null) return false;
			if (params[0] == null) return false;
			// quality.size becomes the output width, and the height keeps the aspect ratio:
			// 4000x3000 gives ratio 1.333, so size 1080 yields 1080x810; 3000x4000 gives ratio
			// 0.75 and 1080x1440. A square gives size x size, which the middle branch writes out
			// directly.
			int size = quality.size;
			float bitmapRatio = params[0].getWidth() * 1f / params[0].getHeight() * 1f;
			try {
				if (bitmapRatio > 1) {
					processedBitmap = Bitmap.createScaledBitmap(params[0], size, Math.round(size / bitmapRatio), true);
				} else if (bitmapRatio == 1f) {
					processedBitmap = Bitmap.createScaledBitmap(params[0], size, size, true);
				} else {
					processedBitmap = Bitmap.createScaledBitmap(params[0], size, Math.round(size / bitmapRatio), true);
				}
			} catch (Exception | OutOfMemoryError e) {
				return false;
			}

			LogUtil.log();
			String s = saveOptions.format;
			LogUtil.log();
			// Format ".png" rewrites outputPath, an activity field, so the scan and ShareActivity
			// below see the .png name; replace changes every ".jpg" in the path, not just the
			// extension. Any format other than ".png" or ".jpg" saves nothing and returns false.
			if (processedBitmap != null) {
				if (".png".equals(s)) {
					outputPath = outputPath.replace(".jpg", ".png");
					return BitmapUtils.savePng(processedBitmap, outputPath);
				} else if (".jpg".equals(s)) {
					return BitmapUtils.saveJpeg(processedBitmap, outputPath);
				}
				return false;
			}
			return false;
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			// The 300 ms delay runs on a Handler created on the main thread, since onPostExecute
			// runs there.
			final Boolean save = result;
			super.onPostExecute(save);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// On success the file is handed to the media scanner before ShareActivity
					// starts, and adReady returns to true so the next back press leaves without
					// the exit-or-save dialog.
					if (save) {
						MobclickAgent.onEvent(EditImageActivity.this, "edit_click_save");
						final Intent it = new Intent(EditImageActivity.this, ShareActivity.class);
						it.putExtra("enter_from_camera", enterFromCamera);
						it.putExtra("extra_output", outputPath);
						MediaScanner.scanFile(getApplicationContext(), outputPath);
						EditImageActivity.this.startActivity(it);
						EditImageActivity.this.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
						try {
							// The scaled copy is recycled only when it is a different object from
							// sourceBitmap, because sourceBitmap is still on screen;
							// createScaledBitmap can hand back its input when no scaling is
							// needed.
							if (!(processedBitmap == sourceBitmap)) {
								if (processedBitmap != null && !processedBitmap.isRecycled()) {
									processedBitmap.recycle();
									processedBitmap = null;
								}
							}
						} catch (Exception e) {

						}
						ImageUtils.adReady = true;
					} else {
						// On failure the scaled bitmap is dropped without recycling and only a
						// toast is shown; the screen stays open.
						processedBitmap = null;
						try {
							Toast.makeText(activityContext, R.string.save_error, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
						}
					}
					// Cleared on both outcomes, so every later save needs fresh options from the
					// dialog or the remembered preferences.
					saveOptions = null;
					dialog.dismiss();
				}
			}, 300);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The cast requires createLoadingDialog to return a LoadingDialog; a show failure is
			// swallowed and the save still runs.
			dialog = createLoadingDialog(activityContext);
			((LoadingDialog) dialog).setParentView(menuContainer);
			try {
				dialog.show();
			} catch (Exception e) {
			}

		}

		@Override
		protected final void onCancelled(Boolean result) {
			super.onCancelled(result);
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}
	}

	/** edit_to_beauty: the current picture goes to the beauty editor. */
	private void openBeauty() {
		// The current picture is written as JPEG over outputPath whatever that path's extension
		// is, and the same path is passed to the next screen as both input and output. If
		// sourceBitmap is null or the write fails, nothing happens. The target activity is named
		// by a string, so the compiler does not check it.
		if (sourceBitmap != null && BitmapUtils.saveJpeg(sourceBitmap, outputPath)) {
			Intent intent = new Intent();
			intent.setClassName(this, "image.beauty.com.imagebeauty.BeautyActivity");
			intent.putExtra("file_path", outputPath);
			intent.putExtra("extra_output", outputPath);
			intent.putExtra("image_from_where", "edit_to_beauty");
			startActivity(intent);
		}
	}

	/**
	 * Cancels any save still running so that only one SaveTask writes outputPath, then saves
	 * whatever sourceBitmap holds at this moment.
	 */
	public final void startSave() {
		LogUtil.log();
		if (saveTask != null) {
			saveTask.cancel(true);
		}
		saveTask = new SaveTask();
		saveTask.execute(sourceBitmap);
	}

	/**
	 * Runs before each save. For modes 1 to 13 except 7 it makes the same reset or close call as
	 * onBackPressed, which drops any uncommitted preview, and then saves sourceBitmap. Mode 7, and
	 * mode 0 when tag stickers are still on the view, instead finish the tag editing, start
	 * ApplyMatrixTask on sourceBitmap and return before startSave, so this method itself never
	 * saves in those cases.
	 */
	final void applyCurrentEdit() {
		switch (this.currentMode) {
			case 1:
				this.effectFragment.reset();
				break;
			case 2:
				this.filterListFragment.cancelChanges();
				break;
			case 3:
				this.blendFragment.closePanel();
				break;
			case 4:
				this.rotateFragment.closePanel();
				break;
			case 5:
				this.tiltShiftFragment.cancelEdit();
				break;
			case 6:
				this.textStickerFragment.closePanel();
				break;
			case 7:
				LogUtil.log();
				stickerView.finishEditing();
				// Unlike the mode 0 case below, no view matrix is set on this task.
				new ApplyMatrixTask(this).execute(new Bitmap[]{sourceBitmap});
				return;
			case 8:
				this.doodleFragment.closePanel();
				break;
			case 9:
				this.shapeFragment.closePanel();
				break;
			case 10:
				this.frameFragment.resetState();
				break;
			case 11:
				this.paintFragment.closePanel();
				break;
			case 12:
				this.stickerFragment.resetBackground();
				break;
			case 13:
				this.textFragment.closePanel();
				break;
			case 0:
				if (stickerView.getChildCount() != 0) {
					stickerView.finishEditing();
					// The task gets the main view's current matrix, presumably so it can map the
					// on-screen tags onto the bitmap.
					ApplyMatrixTask task = new ApplyMatrixTask(this);
					task.matrix = mainImageView.getImageViewMatrix();
					task.execute(new Bitmap[]{sourceBitmap});
					return;
				}
				break;
		}
		startSave();
	}

	/**
	 * Set from the launch extra or the shared URI, and replaced by the MediaStore DATA path when a
	 * shared id matches; EXIF rotation and save-size reads use it.
	 */
	public String filePath;
	/**
	 * Destination of every save and of openBeauty; SaveTask can switch its extension to .png.
	 */
	public String outputPath;
	public View backToTypeView;
	public LinearLayout vignetteSeekbarLayout;
	public FrameLayout vignetteSeekbarTouchLayout;
	public View vignetteBackToTypeView;
	public SeekBar vignetteSeekbar;
	public LinearLayout adjustSeekbarLayout;
	public FrameLayout adjustSeekbarTouchLayout;
	public View adjustBackToTypeView;
	public SeekBar adjustSeekbar;
	public LinearLayout rotateSeekbarLayout;
	public FrameLayout rotateSeekbarTouchLayout;
	public View rotateBackToTypeView;
	public SeekBar rotateSeekbar;
	public TextView rotateDegreeText;
	public LinearLayout borderBgLayout;
	public RecyclerView borderBgList;
	public RecyclerView stickersList;
	private ImageView backButton;
	public StickerView stickerPanel;
	public CropImageView cropPanel;
	public RotateImageView rotatePanel;
	public TextStickerView textStickerPanel;
	public FrameView framePanel;
	public DoodleView doodleView;
	public ColorMatrixImageView colorMatrixPanel;
	public TiltShiftImageView tiltShiftPanel;
	public VignetteImageView vignettePanel;
	public BorderView borderPanel;
	public LinearLayout filterSeekbarLayout;
	/**
	 * Hold the latest tasks so that loadImage, startSave, onPause and onDestroy can cancel them.
	 */
	private LoadImageTask loadTask;
	private SaveTask saveTask;

	private void loadImage(String filePath) {
		// Cancelling the previous load stops an older decode from overwriting sourceBitmap after a
		// newer one.
		if (loadTask != null) loadTask.cancel(true);
		loadTask = new LoadImageTask();
		loadTask.execute(filePath);
	}

	final class LoadImageTask extends AsyncTask<String, Object, Bitmap> {
		@Override
		protected final Bitmap doInBackground(String[] strings) {
			return decodeBitmap(strings);
		}

		@Override
		protected final void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			boolean needFinish = false;
			if (result != null) {
				sourceBitmap = result;
				int orientation = ImageUtils.getExifRotation(filePath);
				try {
					sourceBitmap = ImageUtils.rotateBitmap(orientation, sourceBitmap);
				} catch (OutOfMemoryError | Exception e) {
					System.gc();
					needFinish = true;
				}

				mainImageView.setImageBitmap(sourceBitmap);
				mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				// The compare view gets its own bitmap built from the loaded picture, with scaling
				// off; onBitmapLoaded later changes only mainImageView, so this stays the before
				// image for the compare button.
				compareImageView.setImageBitmap(Bitmap.createBitmap(sourceBitmap));
				compareImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				compareImageView.setScaleEnabled(false);
			} else {
				needFinish = true;
			}
			if (needFinish) {
				try {
					Toast.makeText(EditImageActivity.this, "Error, please try again", Toast.LENGTH_LONG).show();
				} catch (Exception e) {

				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2000);
			}
		}

		/**
		 * Decodes a sampled bitmap aimed at half the screen and then rescales it to the full
		 * screen size, e.g. 1080x2160 for a 1080x2160 screen. A null or recycled decode, or
		 * out-of-memory while scaling, returns null and triggers the error toast.
		 */
		private Bitmap decodeBitmap(String[] params) {
			Bitmap result = BitmapUtils.decodeSampled(params[0], halfWidth, halfHeight);
			if (null == result || result.isRecycled()) return null;
			try {
				result = BitmapUtils.scaleTo(result, halfWidth * 2, halfHeight * 2);
			} catch (OutOfMemoryError error) {
				return null;
			}
			return result;
		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only for a position whose fragment is not already in the
	 * FragmentManager, so each position normally returns the activity's own field. The default
	 * case cannot be reached while getCount is 14.
	 */
	final class EditPagerAdapter extends FragmentPagerAdapter {

		public EditPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			switch (position) {
				case 0:
					return mainFragment;
				case 1:
					return effectFragment;
				case 2:
					return filterListFragment;
				case 3:
					return blendFragment;
				case 4:
					return rotateFragment;
				case 5:
					return tiltShiftFragment;
				case 6:
					return textStickerFragment;
				case 7:
					return tagFragment;
				case 8:
					return doodleFragment;
				case 9:
					return shapeFragment;
				case 10:
					return frameFragment;
				case 11:
					return paintFragment;
				case 12:
					return stickerFragment;
				case 13:
					return textFragment;
				default:
					return EditMainMenuFragment.newInstance();
			}
		}

		@Override
		public final int getCount() {
			return 14;
		}
	}

	/**
	 * onBackPressed runs first, and the top bar is then hidden and its title cleared even if an
	 * exit dialog is now showing.
	 */
	final void back() {
		onBackPressed();
		topBar.setVisibility(View.GONE);
		hintText.setText("");
	}

	@Override
	public void onBackPressed() {
		// The save button is shown again on every back press, whatever the mode.
		subtitleText.setVisibility(View.VISIBLE);
		switch (this.currentMode) {
			case 1:
				this.effectFragment.reset();
				break;
			case 2:
				this.filterListFragment.cancelChanges();
				break;
			case 3:
				this.blendFragment.closePanel();
				break;
			case 4:
				this.rotateFragment.closePanel();
				break;
			case 5:
				this.tiltShiftFragment.cancelEdit();
				break;
			case 6:
				this.textStickerFragment.closePanel();
				break;
			case 7:
				this.tagFragment.clearTags();
				break;
			case 8:
				this.doodleFragment.closePanel();
				break;
			case 9:
				this.shapeFragment.closePanel();
				break;
			case 10:
				this.frameFragment.resetState();
				break;
			case 11:
				this.paintFragment.closePanel();
				break;
			case 12:
				this.stickerFragment.resetBackground();
				break;
			case 13:
				this.textFragment.closePanel();
				break;
			case 0:
			default:
				// Every branch under adReady ends in InterstitialHelper.show. The branches differ
				// only in which ad dialog, if any, is tried first, chosen by the package checks
				// and the remove-ad preferences.
				if (ImageUtils.adReady) {
					if (PackageChecker.isCameraX(getPackageName())) {
						// For this package, when shouldShowAd holds and ads are not removed, the
						// first of two ad slots that has an ad is shown; when neither has one,
						// both are preloaded for a later visit.
						if (AppDialogs.shouldShowAd(this) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false)) {
							if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
								AppDialogs.showAdDialog(this, "cp_for_all");
							} else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
								AppDialogs.showAdDialog(this, "cp_for_all2");
							} else {
								AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all");
								AdManager.getInstance(getApplicationContext()).preloadAds(this, "cp_for_all2");
							}
							InterstitialHelper.show(this);
						} else {
							InterstitialHelper.show(this);
						}
					} else if (PackageChecker.isMixCamera(getPackageName())) {
						InterstitialHelper.show(this);
					} else if (PackageChecker.isOneS10(getPackageName())) {
						InterstitialHelper.show(this);
					} else {
						// The preference holds a number as a string: the default "1" makes
						// nextInt(1) always 0, while "3" gives 0 about one time in three. A
						// non-numeric value throws NumberFormatException, and zero or a negative
						// value makes nextInt throw.
						int randomNum = random.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("fb_show_interval_times", "1")));
						if (randomNum == 0 && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
							if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
								S9AdDialog.showAd(this, "chaye");
								MobclickAgent.onEvent(EditImageActivity.this, "ad_edit_show");
							}
							InterstitialHelper.show(this);
						} else {
							InterstitialHelper.show(this);
						}
					}
				} else {
					// After a commit and before a save, the user must choose: Exit runs the same
					// ad sequence as the adReady branch, and Cancel keeps the editor open with the
					// save button visible.
					AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
					builder.setMessage(R.string.exit_or_save).setPositiveButton(R.string.Exit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (PackageChecker.isCameraX(getPackageName())) {
								if (AppDialogs.shouldShowAd(EditImageActivity.this) && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false)) {
									if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all")) {
										AppDialogs.showAdDialog(EditImageActivity.this, "cp_for_all");
									} else if (AdManager.getInstance(getApplicationContext()).hasAd("cp_for_all2")) {
										AppDialogs.showAdDialog(EditImageActivity.this, "cp_for_all2");
									} else {
										AdManager.getInstance(getApplicationContext()).preloadAds(EditImageActivity.this, "cp_for_all");
										AdManager.getInstance(getApplicationContext()).preloadAds(EditImageActivity.this, "cp_for_all2");
									}
									InterstitialHelper.show(EditImageActivity.this);
								} else {
									InterstitialHelper.show(EditImageActivity.this);
								}
							} else if (PackageChecker.isMixCamera(getPackageName())) {
								InterstitialHelper.show(EditImageActivity.this);
							} else if (PackageChecker.isOneS10(getPackageName())) {
								InterstitialHelper.show(EditImageActivity.this);
							} else {
								int randomNum = random.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getString("fb_show_interval_times", "1")));
								if (randomNum == 0 && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("is_prime_month", false)) {
									if (AdManager.getInstance(getApplicationContext()).hasAd("chaye")) {
										S9AdDialog.showAd(EditImageActivity.this, "chaye");
										MobclickAgent.onEvent(EditImageActivity.this, "ad_edit_show");
									}
									InterstitialHelper.show(EditImageActivity.this);
								} else {
									InterstitialHelper.show(EditImageActivity.this);
								}
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							subtitleText.setVisibility(View.VISIBLE);
							// adReady is already false on this path; the assignment only repeats
							// it.
							ImageUtils.adReady = false;
						}
					});
					AlertDialog dialog = builder.create();
					try {
						dialog.show();
					} catch (Exception e) {
					}
				}
				break;
		}
	}

	/**
	 * False for shared images and true for extras launches; SaveTask forwards it to ShareActivity.
	 */
	boolean enterFromCamera;

	/**
	 * The save button either opens SaveOptionsDialog (the default) or, once the dialog has been
	 * turned off, reuses the remembered quality key and format. Both paths set saveOptions and
	 * then call applyCurrentEdit, which leads to the actual save.
	 */
	final class SaveButtonListener implements View.OnClickListener {
		private SaveButtonListener() {
		}

		@Override
		public void onClick(View view) {
			if (PreferenceManager.getDefaultSharedPreferences(EditImageActivity.this).getBoolean("new_user_statistics", true)) {
				MobclickAgent.onEvent(EditImageActivity.this, "newuser_operation_para", "edit-save");
			}
			if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("edit_save_dialog_need_show", true)) {
				LogUtil.log();
				ArrayList<SaveQuality> qualities;
				// Size choices come from the first source available: SizeCache dimensions, then
				// the file's bounds when SourceCache has a source, then SaveOptionUtils reading
				// filePath itself.
				if (SizeCache.hasSize()) {
					LogUtil.log();
					qualities = SaveOptionUtils.buildQualities(getResources(), SizeCache.width, SizeCache.height);
				} else if (SourceCache.hasSource()) {
					LogUtil.log();
					Resources resources = getResources();
					String path = filePath;
					// Read only the image bounds, swapping them for portrait EXIF rotations
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					int rotation = ImageUtils.getExifRotation(path);
					int outWidth;
					int outHeight;
					// A 4000x3000 file with EXIF rotation 90 is offered as 3000 wide and 4000
					// high; rotations 0 and 180 keep the stored order.
					if (rotation != 90 && rotation != 270) {
						outWidth = options.outWidth;
						outHeight = options.outHeight;
					} else {
						outHeight = options.outWidth;
						outWidth = options.outHeight;
					}
					qualities = SaveOptionUtils.buildQualities(resources, outWidth, outHeight);
				} else {
					LogUtil.log();
					qualities = SaveOptionUtils.loadQualities(getResources(), filePath);
				}
				// The dialog opens with "Original" and ".jpg" as its initial choice and outputPath
				// as the target.
				new SaveOptionsDialog(EditImageActivity.this, "Original", ".jpg", outputPath, qualities, new SaveCallback() {
					@Override
					public void onSaved(SaveOptions options, boolean rememberOptions) {
						// When the callback's flag is false, the dialog is switched off for later
						// saves, and the chosen quality key and format are stored for the
						// remembered path below.
						if (!rememberOptions) {
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();
							String quality = SaveOptionUtils.getQualityKey(options);
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", quality).apply();
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog", options.format).apply();
						}
						// saveOptions must be set before applyCurrentEdit, because that may reach
						// startSave at once and SaveTask reads it.
						saveOptions = options;
						applyCurrentEdit();
					}

					@Override
					public void onFailed() {
						try {
							Toast.makeText(EditImageActivity.this, R.string.edit_error, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {

						}
					}
				}).show();
			} else {
				LogUtil.log();
				// Both preferences are written together by the dialog callback, so they are
				// normally both present or both absent; if either is missing, only the edit_error
				// toast appears.
				String quality = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("edit_save_quality_without_show_save_dialog", null);
				String format = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("edit_save_format_without_show_save_dialog", null);
				if (quality != null && format != null) {
					if (saveOptions == null) {
						saveOptions = new SaveOptions();
					}
					// The stored key is looked up among the qualities read from filePath. If
					// findQuality yields null, saveBitmap sees a null quality and the save ends
					// with the save_error toast.
					ArrayList<SaveQuality> qualities = SaveOptionUtils.loadQualities(getResources(), filePath);
					SaveQuality target = SaveOptionUtils.findQuality(qualities, quality);
					saveOptions.quality = target;
					saveOptions.format = format;
					applyCurrentEdit();
				} else {
					try {
						Toast.makeText(EditImageActivity.this, R.string.edit_error, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {

					}
				}
			}
		}
	}

	/**
	 * Commits the active tool's result into sourceBitmap, mostly through onBitmapLoaded or a
	 * fragment task. Every tool case from 1 to 13 shows the save button again and sets adReady to
	 * false, marking the picture as changed since the last save; mode 0 and unknown modes only set
	 * adReady to true.
	 */
	final class ApplyClickListener implements View.OnClickListener {
		private ApplyClickListener() {
		}

		@Override
		public void onClick(View v) {
			switch (currentMode) {
				case 1: {
					StickerFragment stickerFragment = EditImageActivity.this.effectFragment;
					// A render still running from an earlier tap is cancelled first, so only the
					// newest one can replace sourceBitmap.
					if (stickerFragment.renderCallback != null) stickerFragment.renderCallback.cancel(true);
					stickerFragment.renderCallback = stickerFragment.new StickerRenderCallback();
					stickerFragment.renderCallback.matrix = stickerFragment.activity.mainImageView.getImageViewMatrix();
					stickerFragment.renderCallback.execute(new Bitmap[]{stickerFragment.activity.sourceBitmap});
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 2:
					EditImageActivity.this.filterListFragment.applyChanges();
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				case 3: {
					BlendFragment blendFragment = EditImageActivity.this.blendFragment;
					// The blend task is created anew on each tap, and no earlier one is cancelled.
					blendFragment.applyTask = blendFragment.new ApplyTask();
					blendFragment.applyTask.execute(new Bitmap[]{blendFragment.activity.sourceBitmap});
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 4: {
					RotateFragment rotateFragment = EditImageActivity.this.rotateFragment;
					try {
						if (rotateFragment.rotateView != null) {
							// Renders the rotate view into an ARGB_8888 bitmap of the view's size
							// and cuts cropRect out of it with rounded edges: a rect of (10.4,
							// 20.6, 310.5, 420.2) gives x 10, y 21, width 300 and height 400. The
							// crop is then turned by rotation quarter turns clockwise and
							// counterRotation quarter turns back. Any exception puts
							// originalBitmap back instead, and both paths close the panel and
							// clear the save-bitmap flag.
							rotateFragment.rotateView.setIsToSaveBitmap(true);
							rotateFragment.seekBar.setProgress(45);
							Bitmap bitmap = null;
							bitmap = Bitmap.createBitmap(rotateFragment.rotateView.getWidth(), rotateFragment.rotateView.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							rotateFragment.rotateView.layout(0, 0, rotateFragment.rotateView.getLayoutParams().width,
									rotateFragment.rotateView.getLayoutParams().height);
							rotateFragment.rotateView.draw(canvas);
							int startX = Math.round(rotateFragment.cropRect.left);
							int startY = Math.round(rotateFragment.cropRect.top);
							int newW = Math.round(rotateFragment.cropRect.width());
							int newH = Math.round(rotateFragment.cropRect.height());
							Bitmap resultBitmap = com.blan.utilcode.util.e.a(bitmap) ? null : Bitmap.createBitmap(bitmap, startX, startY, newW, newH);
							// Rotation values 1 to 3 turn 90, 180 and 270 degrees, and each turn
							// swaps width and height for odd quarters, e.g. 300x400 becomes
							// 400x300 after one turn; 0 leaves the crop as it is.
							switch (rotateFragment.rotation) {
								case 0:
									break;
								case 1:
									Matrix matrix = new Matrix();
									matrix.postRotate(90);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
									break;
								case 2:
									Matrix m = new Matrix();
									m.postRotate(180);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true);
									break;
								case 3:
									Matrix ma = new Matrix();
									ma.postRotate(270);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), ma, true);
									break;
							}
							switch (rotateFragment.counterRotation) {
								case 0:
									break;
								case 1:
									Matrix matrix = new Matrix();
									matrix.postRotate(-90);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
									break;
								case 2:
									Matrix m = new Matrix();
									m.postRotate(-180);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true);
									break;
								case 3:
									Matrix ma = new Matrix();
									ma.postRotate(-270);
									resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), ma, true);
									break;
							}
							rotateFragment.activity.onBitmapLoaded(resultBitmap);
							rotateFragment.applied = true;
							rotateFragment.closePanel();
							rotateFragment.rotateView.setIsToSaveBitmap(false);
						}
					} catch (Exception e) {
						rotateFragment.activity.onBitmapLoaded(rotateFragment.originalBitmap);
						rotateFragment.applied = true;
						rotateFragment.closePanel();
						rotateFragment.rotateView.setIsToSaveBitmap(false);
					}
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					// The rotate tool changes the picture's size, and SizeCache is what the save
					// dialog consults first, so it is reset here when both caches are ready.
					if (SizeCache.hasSize() && SourceCache.isSourceReady()) {
						SizeCache.reset();
					}
					LogUtil.log();
					LogUtil.log();
					break;
				}
				case 5:
					EditImageActivity.this.tiltShiftFragment.confirmEdit();
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				case 6: {
					final DoodleFragment doodleFragment = EditImageActivity.this.textStickerFragment;
					// commit runs on the doodle view before its bitmap replaces sourceBitmap. A
					// null bitmap keeps the current picture and shows "Edit error" only while the
					// fragment is still attached.
					Bitmap doodleCanvasBitmap = doodleFragment.doodleView.getSaveBitmap();
					if (doodleCanvasBitmap != null) {
						doodleFragment.doodleView.commit();
						doodleFragment.activity.onBitmapLoaded(doodleCanvasBitmap);
						doodleFragment.closePanel();
					} else {
						doodleFragment.activity.onBitmapLoaded(doodleFragment.activity.sourceBitmap);
						doodleFragment.closePanel();
						if (doodleFragment.getActivity() != null) {
							try {
								Toast.makeText(doodleFragment.getActivity(), "Edit error", Toast.LENGTH_LONG).show();
							} catch (Exception e) {

							}
						}
					}
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 7:
					// The last tag added is removed and the rest are cleared; this case never
					// calls onBitmapLoaded.
					EditImageActivity.this.stickerView.removeLast();
					EditImageActivity.this.tagFragment.clearTags();
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				case 8: {
					DoodleFragment2 doodleFragment2 = EditImageActivity.this.doodleFragment;
					// An earlier apply still running is cancelled; the new task takes the view
					// matrix and the doodle view's frame bitmap, and doodle mode returns to 0
					// straight away.
					if (doodleFragment2.applyTask != null) {
						doodleFragment2.applyTask.cancel(true);
					}
					doodleFragment2.applyTask = doodleFragment2.new ApplyDoodleTask();
					doodleFragment2.applyTask.matrix = doodleFragment2.activity.mainImageView.getImageViewMatrix();
					doodleFragment2.applyTask.execute(new Bitmap[]{doodleFragment2.doodleView.getFrameCanvasBitmap()});
					doodleFragment2.doodleView.mode = 0;
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 9: {
					final AdjustFragment shapeFragment = EditImageActivity.this.shapeFragment;
					shapeFragment.new ApplyTask().execute(new Bitmap[]{shapeFragment.activity.sourceBitmap});
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 10: {
					final TiltShiftFragment frameFragment = EditImageActivity.this.frameFragment;
					Bitmap frameBitmap = frameFragment.activity.sourceBitmap;
					frameFragment.new TiltShiftBitmapTask().execute(new Bitmap[]{frameBitmap});
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 11: {
					PaintFragment paintFragment = EditImageActivity.this.paintFragment;
					// With paint alpha already 0 the original bitmap is used directly, or the
					// current picture plus an "Edit error" toast when none exists. Otherwise alpha
					// is set to 0 first, and the commit runs 50 ms later in CommitRunnable.
					if (paintFragment.paintView.getPaintAlpha() == 0) {
						Bitmap originBitmap = paintFragment.paintView.getOriginBitmap();
						if (originBitmap == null) {
							paintFragment.activity.onBitmapLoaded(paintFragment.activity.sourceBitmap);
							paintFragment.closePanel();
							if (paintFragment.getActivity() != null) {
								try {
									Toast.makeText(paintFragment.getActivity(), "Edit error", Toast.LENGTH_LONG).show();
								} catch (Exception e) {

								}
							}
						} else {
							paintFragment.activity.onBitmapLoaded(originBitmap);
							paintFragment.closePanel();
						}
					} else {
						paintFragment.paintView.setPaintAlpha(0);
						new Handler().postDelayed(new PaintFragment.CommitRunnable(paintFragment), 50);
					}
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 12: {
					BackgroundFragment backgroundFragment = EditImageActivity.this.stickerFragment;
					// The background fragment reaches the activity through editActivity rather
					// than activity; applied is set before resetBackground runs.
					Bitmap result = backgroundFragment.backgroundView.getCompoundBitmap();
					backgroundFragment.editActivity.onBitmapLoaded(result);
					backgroundFragment.applied = true;
					backgroundFragment.resetBackground();
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				case 13: {
					BorderFragment borderFragment = EditImageActivity.this.textFragment;
					// Same shape as case 12: the compound bitmap replaces sourceBitmap, and
					// applied is set before closePanel runs.
					Bitmap result2 = borderFragment.borderView.getCompoundBitmap();
					borderFragment.activity.onBitmapLoaded(result2);
					borderFragment.applied = true;
					borderFragment.closePanel();
					subtitleText.setVisibility(View.VISIBLE);
					ImageUtils.adReady = false;
					break;
				}
				default:
					ImageUtils.adReady = true;
					break;
			}
		}
	}

	/**
	 * Replaces the edited image. The previous sourceBitmap is recycled first unless it is newBitmap
	 * itself (the tools' fallbacks hand it back), so nothing may keep using the old one.
	 */
	@Override
	public final void onBitmapLoaded(Bitmap newBitmap) {
		try {
			if (sourceBitmap != null && sourceBitmap != newBitmap && !sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
			}
		} catch (Exception e) {

		}
		sourceBitmap = newBitmap;

		// onDestroy sets mainImageView to null, so a task that finishes later only swaps
		// sourceBitmap and touches no view.
		if (mainImageView != null) {
			mainImageView.setImageBitmap(sourceBitmap);
			mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		if (this.receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
			this.receiver = null;
		}

		try {
			if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
				sourceBitmap = null;
			}
		} catch (Exception e) {

		}

		if (viewPager != null) {
			viewPager = null;
		}


		if (pagerAdapter != null) {
			pagerAdapter = null;
		}

		if (mainImageView != null) {
			Drawable drawable = mainImageView.getDrawable();
			// Clearing the drawable callback unhooks it from the view before the view reference is
			// dropped.
			if (drawable != null)
				drawable.setCallback(null);
			mainImageView.setImageDrawable(null);
			mainImageView = null;
		}


		if (compareImageView != null) {
			Drawable drawable = compareImageView.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
			compareImageView.setImageDrawable(null);
			compareImageView = null;
		}



		mainFragment = null;
		effectFragment = null;
		filterListFragment = null;
		blendFragment = null;
		rotateFragment = null;
		tiltShiftFragment = null;
		tagFragment = null;
		doodleFragment = null;
		textStickerFragment = null;
		shapeFragment = null;
		frameFragment = null;
		paintFragment = null;
		stickerFragment = null;
		textFragment = null;


		ImageUtils.singleImageMode = false;
		ImageUtils.adReady = false;
		SourceCache.release();
		SizeCache.release();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EditImageActivity"); //统计页面
		MobclickAgent.onResume(this);
		// Either paid flag hides the prime entry each time the screen resumes; primeLayout is null
		// when the entry was never set up.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_remove_ad", false) ||
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
			if (primeLayout != null)
				primeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditImageActivity");
		MobclickAgent.onPause(this);
		// A save interrupted here runs onCancelled, which only dismisses the dialog, so no share
		// screen opens.
		if (loadTask != null) loadTask.cancel(true);
		if (saveTask != null) saveTask.cancel(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ViewGroup vp = (ViewGroup) getWindow().getDecorView();
			if (vp != null) {
				for (int i = 0; i < vp.getChildCount(); i++) {
					vp.getChildAt(i).getContext().getPackageName();
					if (vp.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							com.blan.utilcode.util.b_2.a(this);
						}
						break;
					}
				}
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent != null) {
				String act = intent.getAction();
				// For every listed tool name except crop, the top bar is shown with that name as
				// title; names not listed are ignored. Crop sets only the title: it fits the
				// current picture to screen, turns off zoom, and shows the crop panel over the
				// image's on-screen rect.
				if (act.equals("receiver_btn_click")) {
					final String btnName = intent.getStringExtra("btn_name");
					if (btnName.equals(getResources().getString(R.string.fliter))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.stickers))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.text))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.tag))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.crop))) {
						hintText.setText(btnName);
						mainImageView.setImageBitmap(sourceBitmap);
						mainImageView.invalidate();
						mainImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
						mainImageView.setScaleEnabled(false);
						cropPanel.setCropRect(mainImageView.getBitmapRect());
						cropPanel.setVisibility(View.VISIBLE);
					} else if (btnName.equals(getResources().getString(R.string.rotate))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.doodle))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.shape))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.adjust))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.tilt_shift))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.vignette))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.edit_background))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					} else if (btnName.equals(getResources().getString(R.string.border))) {
						topBar.setVisibility(View.VISIBLE);
						hintText.setText(btnName);
					}
				}
				if (act.equals("receiver_btn_click_fail")) {
					topBar.setVisibility(View.GONE);
					hintText.setText("");
				}
				// Both finish actions close the editor; receiver_finish also plays the exit
				// animation.
				if (act.equals("receiver_finish")) {
					EditImageActivity.this
							.finish();
					EditImageActivity.this.overridePendingTransition(
							0, R.anim.activity_out);
				}
				if (act.equals("finish_activity")) {
					EditImageActivity.this.finish();

				}
				if (act.equals("edit_to_beauty")) {
					openBeauty();
				}
				// Works only from the main menu and while the tag fragment is hidden. The menu
				// method is looked up by its declared name "openTagEditor", so renaming it stops this
				// without any error. Any reflection failure is ignored and the top bar is left as it is.
				if (act.equals("receiver_show_addtagfragment")) {
					if (tagFragment.isVisible()) return;
					if (currentMode != 0) return;
					try {
						Method method = EditMainMenuFragment.class.getDeclaredMethod("openTagEditor");
						method.setAccessible(true);
						try {
							method.invoke(mainFragment);
							LogUtil.log();
							EditImageActivity.this.topBar.setVisibility(View.VISIBLE);
							EditImageActivity.this.hintText.setText(R.string.tag);
						} catch (IllegalAccessException e) {

						} catch (InvocationTargetException e) {

						}
					} catch (NoSuchMethodException e) {

					}
				}
			}
		}
	};

	/**
	 * Looked up in onCreate and public so that tool fragments can show or hide it.
	 */
	public LinearLayout bottomToolbar;

	/**
	 * The tilt-shift blur and paint stroke-width controls below are looked up in onCreate and used
	 * by the matching fragments.
	 */
	public FrameLayout tiltShiftBlurSeekbarTouchLayout;
	public TextView tiltShiftBlurText;
	public SeekBar tiltShiftBlurSeekbar;
	public LinearLayout tiltShiftBlurSeekbarLayout;
	public LinearLayout paintStrokeWidthSeekbarLayout;
	public FrameLayout paintStrokeWidthSeekbarTouchLayout;
	public MySeekBarView paintStrokeWidthSeekbar;
	public TextView adjustProgressText;
}
