/*
 * Decodes the photo named by the image_path extra, turns it upright by its EXIF angle and passes
 * it to the paint view. One listener serves the effect, save and back buttons by view id; any id
 * other than effect or save is treated as back. Save hands the view's painted bitmap to
 * ResultSaver. A local receiver for receiver_finish closes this screen and is removed in
 * onDestroy.
 */
package com.mibenex.blurphoto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.utils.ResultSaver;
import com.mibenex.blurphoto.R;
import com.mibenex.blurphoto.effect.EffectPopup;
import com.mibenex.blurphoto.effect.ImageUtils;
import com.mibenex.blurphoto.view.PaintBlurView;

/**
 * Paint blur editor: the photo in a PaintBlurView, and the effect popup to switch the effect
 * (blur or mosaic) and the mode (path or grid). Save writes the painted photo and opens the share
 * screen, whose back-to-camera closes this screen.
 */
public class BlurMainActivity extends AppCompatActivity {
	public PaintBlurView paintBlurView;
	private EffectPopup effectPopup;

	public static void launch(Activity activity, String path) {
		Intent intent = new Intent(activity, BlurMainActivity.class);
		intent.putExtra("image_path", path);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blur_activity_main);
		paintBlurView = (PaintBlurView) findViewById(R.id.paint_blur_view);
		String path = getIntent().getStringExtra("image_path");
		Bitmap bitmap = ImageUtils.decodeSampledBitmap(path);
		// A photo that cannot be decoded closes the screen before the popup, listeners or receiver
		// are set up.
		if (bitmap == null) {
			finish();
			return;
		}
		paintBlurView.setBitmap(ImageUtils.rotateBitmap(ImageUtils.getExifRotation(path), bitmap));
		effectPopup = new EffectPopup(this);
		findViewById(R.id.effect).setOnClickListener(clickListener);
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.save).setOnClickListener(clickListener);
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("receiver_finish"));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			if (v.getId() == R.id.effect) {
				effectPopup.popupWindow.showAsDropDown(v);
			} else if (v.getId() == R.id.save) {
				// resultBitmap is the view's working bitmap itself, which already carries every
				// stroke.
				ResultSaver.save(BlurMainActivity.this, paintBlurView.resultBitmap);
			} else {
				finish();
				// 0 means the screen below appears with no entering animation, while this one
				// leaves with activity_out.
				overridePendingTransition(0, R.anim.activity_out);
			}
		}
	};

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
}
