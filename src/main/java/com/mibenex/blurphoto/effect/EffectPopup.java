/*
 * Builds a full-width popup with four checkboxes that change the brush of the host's
 * PaintBlurView. The checkboxes form two exclusive pairs: aero glass or mosaic picks the effect
 * (BLUR or GRID), and finger or square picks the mode (PATH or GRID). The context must be a
 * BlurMainActivity, because the click handler casts it to reach paintBlurView. This class only
 * builds popupWindow and never shows it.
 */
package com.mibenex.blurphoto.effect;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.mibenex.blurphoto.R;
import com.mibenex.blurphoto.activity.BlurMainActivity;
import com.mibenex.blurphoto.view.PaintBlurView;

public final class EffectPopup {
	public View contentView;
	public Context context;
	public int screenWidth;
	CheckBox aeroGlassCheck;
	CheckBox mosaicCheck;
	CheckBox fingerCheck;
	CheckBox squareCheck;
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// Each click sets both boxes of its pair explicitly. Tapping a box that is already
			// checked therefore leaves it checked, instead of letting the CheckBox's own toggle
			// uncheck it.
			if (v.equals(aeroGlassCheck)) {
				aeroGlassCheck.setChecked(true);
				mosaicCheck.setChecked(false);
				((BlurMainActivity) context).paintBlurView
						.setEffect(PaintBlurView.Effect.BLUR);
			} else if (v.equals(mosaicCheck)) {
				aeroGlassCheck.setChecked(false);
				mosaicCheck.setChecked(true);
				((BlurMainActivity) context).paintBlurView
						.setEffect(PaintBlurView.Effect.GRID);
			} else if (v.equals(fingerCheck)) {
				fingerCheck.setChecked(true);
				squareCheck.setChecked(false);
				((BlurMainActivity) context).paintBlurView.setMode(PaintBlurView.Mode.PATH);
			} else if (v.equals(squareCheck)) {
				fingerCheck.setChecked(false);
				squareCheck.setChecked(true);
				((BlurMainActivity) context).paintBlurView.setMode(PaintBlurView.Mode.GRID);
			}
		}
	};
	public PopupWindow popupWindow;

	public EffectPopup(Context context) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.more_layout, null);
		aeroGlassCheck = (CheckBox) contentView
				.findViewById(R.id.cb_aero_glass);
		aeroGlassCheck.setOnClickListener(clickListener);
		mosaicCheck = (CheckBox) contentView
				.findViewById(R.id.cb_mosaic);
		mosaicCheck.setOnClickListener(clickListener);
		fingerCheck = (CheckBox) contentView
				.findViewById(R.id.cb_finger);
		fingerCheck.setOnClickListener(clickListener);
		squareCheck = (CheckBox) contentView
				.findViewById(R.id.cb_square);
		squareCheck.setOnClickListener(clickListener);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// The popup takes the full display width in pixels and wraps its content height; the final
		// true makes the window focusable.
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(contentView, screenWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
	}
}
