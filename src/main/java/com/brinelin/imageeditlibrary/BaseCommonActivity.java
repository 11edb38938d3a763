/*
 * Holds shared state for an editing screen as public fields: the main and comparison image views,
 * the source and processed bitmaps, sticker and background views, toolbar and container views, a
 * view pager, an opacity seek bar and an integer mode. Nothing is set here, so every field starts
 * as null or zero until other code assigns it.
 */
package com.brinelin.imageeditlibrary;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.UI.CompareButton;
import com.brinelin.imageeditlibrary.editimage.view.BackgroundView;
import com.brinelin.imageeditlibrary.editimage.view.CustomViewPager;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.tag.TagStickerView;

public class BaseCommonActivity extends BaseActivity {

    public ImageViewTouch mainImageView;
    public Bitmap sourceBitmap;

    /**
     * Empty hook that a subclass may override to receive a loaded bitmap; nothing in this class
     * calls it.
     */
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    public ImageViewTouch compareImageView;
    public CompareButton compareButton;

    public ImageView undoButton;
    public TagStickerView stickerView;
    public BackgroundView backgroundView;
    public Bitmap processedBitmap;
    public TextView hintText;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView redoButton;

    public ImageView confirmIcon;
    public ImageView doneButton;
    public LinearLayout bottomToolbar;
    public FrameLayout contentContainer;
    public RelativeLayout topBar;
    public ImageView backIcon;
    public FrameLayout menuContainer;

    public FrameLayout filterContainer;
    public CustomViewPager viewPager;
    public SeekBar opacitySeekBar;

    /**
     * Plain int with no checks here; it starts at zero.
     */
    public int currentMode;
    public FrameLayout bannerContainer;
}
