/*
 * Runs a sticker-decoration panel on top of the activity's image. onShow needs activity assigned.
 * It swaps the main image view for the activity's stickerView, fed a copy of the main bitmap, and
 * installs delete, zoom, copy and flip icons. It then passes face landmark points to region
 * builders chosen by mode, using either the cached landmarks or a FaceDetectTask whose listener
 * calls back. addStickerBitmap and insertStickerBitmap add stickers, show the seek-bar panel and
 * set their starting transparency. The seek bar maps the user's drag to a 20..100 value and then
 * to an alpha applied to every sticker. reset and onDestroy drop the view references.
 */
package image.beauty.com.imagebeauty.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.util.LogUtil;
import com.brinelin.imageeditlibrary.editimage.util.DefaultBitmapLoader;

import image.beauty.com.imagebeauty.BeautyActivity;
import image.beauty.com.imagebeauty.DecorListener;
import image.beauty.com.imagebeauty.R;
import image.beauty.com.imagebeauty.adapter.DecorAdapter;
import image.beauty.com.imagebeauty.region.CheekRegions;
import image.beauty.com.imagebeauty.region.EyeBoxes;
import image.beauty.com.imagebeauty.region.JawRegions;
import image.beauty.com.imagebeauty.region.NoseRegions;
import image.beauty.com.imagebeauty.region.Point2D;
import image.beauty.com.imagebeauty.region.PointRegion;
import image.beauty.com.imagebeauty.region.RectBox;
import image.beauty.com.imagebeauty.view.sticker.BitmapStickerIcon;
import image.beauty.com.imagebeauty.view.sticker.CopyIconEvent;
import image.beauty.com.imagebeauty.view.sticker.DeleteIconEvent;
import image.beauty.com.imagebeauty.view.sticker.FlipIconEvent;
import image.beauty.com.imagebeauty.view.sticker.Sticker;
import image.beauty.com.imagebeauty.view.sticker.StickerView;
import image.beauty.com.imagebeauty.view.sticker.ZoomIconEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BeautyDecorFragment extends BaseBeautyFragment {
    /**
     * Picks the region builder in applyFaceObjects (4 to 8). Mode 6 also turns off the flip check
     * when a sticker is added twice. The adapter receives it through setFilterType.
     */
    public int mode = 0;
    private View rootView;
    public RecyclerView colorList;
    private DecorAdapter colorAdapter;
    public LinearLayout panelContainer;
    public FrameLayout stickerContainer;
    public TextView progressText;
    public SeekBar seekBar;
    /**
     * Used both as the seek bar maximum and as the label text shown when the panel opens.
     */
    private int defaultProgress = 100;
    public BeautyActivity activity;
    /**
     * True once face regions have been handed to stickerView. It is false when there is no face,
     * when detection resets, or after reset.
     */
    public boolean hasLoadedStickers = false;
    
    public static BeautyDecorFragment newInstance() {
        return new BeautyDecorFragment();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_beauty_decor, null);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        colorList = rootView.findViewById(R.id.rv_beauty_decor);
        LinearLayoutManager linearLayoutManager = new com.base.common.helper.SpeedLinearLayoutManager(getContext());
        // 0 is LinearLayoutManager.HORIZONTAL, so the decor list scrolls sideways.
        linearLayoutManager.setOrientation(0);
        colorList.setLayoutManager(linearLayoutManager);
        colorAdapter = new DecorAdapter(this);
        colorList.setAdapter(colorAdapter);
    }
    
    @Override
    public void onShow() {
        activity.currentMode = 12;
        if (activity != null) {
            if (activity.stickerView != null) {
                if (activity.mainImageView != null) {
                    activity.mainImageView.setVisibility(View.GONE);
                }
                
                // Mode 6 adds stickers without the flip check. Every other mode keeps it on.
                if (6 == mode) {
                    activity.stickerView.setNeedJudgeFlipWhenAddTwice(false);
                } else {
                    activity.stickerView.setNeedJudgeFlipWhenAddTwice(true);
                }
                
                Resources resources = getContext().getResources();
                // Unit 1 is COMPLEX_UNIT_DIP, so the padding is 10dp and the icons 20dp. At
                // density 3.0 that is 30px padding and 60px icons. The border is 2dp, or 6px.
                int stickerPadding = (int) TypedValue.applyDimension(1, 10.0f, resources.getDisplayMetrics());
                int stickerIconSize = stickerPadding * 2;
                int strokeWidth = (int) TypedValue.applyDimension(1, 2.0f, resources.getDisplayMetrics());
                activity.stickerView.showBorder = true;
                activity.stickerView.postInvalidate();
                getContext();
                // -1 is 0xFFFFFFFF, an opaque white border.
                activity.stickerView.setBorderColor(-1);
                activity.stickerView.setBorderWidth(strokeWidth);
                
                // stickerView gets a mutable ARGB_8888 copy of the main bitmap. The face detection
                // started below runs on this same copy.
                Bitmap copy = activity.mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
                activity.stickerView.setBitmap(copy);
                Bitmap deleteBitmap = BitmapFactory.decodeResource(resources,
                        com.brinelin.imageeditlibrary.R.drawable.sticker_delete_white);
                deleteBitmap = Bitmap.createScaledBitmap(deleteBitmap, stickerIconSize, stickerIconSize, true);
                // Each icon gets a distinct integer in its constructor: 0 for delete, 1 for flip,
                // 2 for zoom and 3 for copy.
                BitmapStickerIcon deleteDrawable = new BitmapStickerIcon(new BitmapDrawable(resources, deleteBitmap), 0);
                deleteDrawable.iconEvent = new DeleteIconEvent();
                float iconPadding = stickerPadding;
                deleteDrawable.padding = iconPadding;
                // Unlike the other three icons, the zoom bitmap is used at its decoded size
                // without scaling.
                Bitmap zoomBitmap = BitmapFactory.decodeResource(resources, R.drawable.shape_sticker_circle);
                BitmapStickerIcon zoomDrawable = new BitmapStickerIcon(new BitmapDrawable(resources, zoomBitmap), 2);
                zoomDrawable.iconEvent = new ZoomIconEvent();
                zoomDrawable.padding = iconPadding;
                Bitmap copyBitmap = DefaultBitmapLoader.loadBitmap(activity);
                copyBitmap = Bitmap.createScaledBitmap(copyBitmap, stickerIconSize, stickerIconSize, true);
                BitmapStickerIcon copyDrawable = new BitmapStickerIcon(new BitmapDrawable(resources, copyBitmap), 3);
                copyDrawable.iconEvent = new CopyIconEvent();
                copyDrawable.padding = iconPadding;
                
                Bitmap flipBitmap = BitmapFactory.decodeResource(resources, R.drawable.flip_icon);
                flipBitmap = Bitmap.createScaledBitmap(flipBitmap, stickerIconSize, stickerIconSize, true);
                BitmapStickerIcon flipDrawable = new BitmapStickerIcon(new BitmapDrawable(resources, flipBitmap), 1);
                flipDrawable.iconEvent = new FlipIconEvent();
                flipDrawable.padding = iconPadding;
                activity.stickerView.setIcons(Arrays.asList(deleteDrawable, zoomDrawable, copyDrawable, flipDrawable));
                activity.stickerView.setVisibility(View.VISIBLE);
                activity.stickerView.setOnStickerListener(new StickerView.OnStickerListener() {
                    @Override
                    public void onStickerClicked(@NonNull Sticker sticker) {
                        // Maps the clicked sticker's alpha back to a slider position by inverting
                        // the drag mapping in ProgressListener. alpha/255 times max gives the
                        // 20..100 display value, and (value - 20) * 1.25 turns it into progress.
                        // With max 100, alpha 255 gives 100 and then 100, and alpha 51 gives 20
                        // and then 0.
                        if (sticker != null) {
                            int alpha = sticker.getAlpha();
                            LogUtil.log();
                            if (seekBar != null) {
                                int progress = (int) (alpha / 255.0f * seekBar.getMax());
                                StringBuilder builder = new StringBuilder("onClick() \u8bbe\u7f6eprogress: ");
                                int targetProgress = (int) ((progress - 20) * 1.25f);
                                builder.append(targetProgress);
                                LogUtil.log();
                                seekBar.setProgress(targetProgress);
                            }
                        }
                    }
                    
                    @Override
                    public void onStickerDeleted(@NonNull Sticker sticker) {
                        int i = 0;
                        if (colorAdapter != null) {
                            // The adapter keeps a per-group sticker count. It is decremented for
                            // the deleted sticker's groupId and clamped at 0, so a repeated delete
                            // cannot drive it negative.
                            colorAdapter.stickerCounts[sticker.groupId]--;
                            if (colorAdapter.stickerCounts[sticker.groupId] < 0) {
                                colorAdapter.stickerCounts[sticker.groupId] = 0;
                            }
                        }
                        // Once the last sticker is gone, the panel is hidden and the adapter
                        // selection is cleared to -1.
                        if (activity.stickerView.getStickerCount() == 0) {
                            i = 1;
                        }
                        if (i != 0) {
                            hidePanel();
                            if (colorAdapter != null) {
                                colorAdapter.selectedPosition = -1;
                                colorAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                
                // When landmarks are already known, or no detection is pending, the cached points
                // are used. Otherwise a new detection starts.
                if (activity.faceLandmarks != null || !activity.needDetectFace) {
                    if (!activity.hasFace || activity.faceLandmarks == null) {
                        // No face or no points leaves regions unset and hasLoadedStickers false.
                        hasLoadedStickers = false;
                    } else {
                        applyFaceObjects(activity.faceLandmarks);
                        hasLoadedStickers = true;
                    }
                } else {
                    BeautyActivity beautyActivity = activity;
                    DecorListener listener = new DecorListener() {
                        @Override
                        public void onPathsLoaded(ArrayList<Point2D> points) {
                            applyFaceObjects(points);
                            hasLoadedStickers = true;
                        }
                        
                        @Override
                        public void reset() {
                            hasLoadedStickers = false;
                        }
                    };
                    // Cancel any running detection before starting a new one on the copied bitmap
                    if (beautyActivity.faceDetectTask != null) {
                        beautyActivity.faceDetectTask.cancel(true);
                        beautyActivity.faceDetectTask.release();
                        beautyActivity.faceDetectTask = null;
                    }
                    // The task is built as an inner instance of the activity with the copied
                    // bitmap and the listener, and runs on imagePath. Clearing needDetectFace
                    // sends a later onShow down the cached branch instead of starting a second
                    // detection.
                    beautyActivity.faceDetectTask = beautyActivity.new FaceDetectTask(copy, listener);
                    beautyActivity.faceDetectTask.execute(new String[]{beautyActivity.imagePath});
                    beautyActivity.needDetectFace = false;
                }
            }
            
            if (activity.mainImageView != null) {
                activity.mainImageView.setScaleEnabled(true);
            }
            // The panel views belong to the activity and are taken again on every show. This
            // restores them after reset has nulled them.
            panelContainer = activity.seekBarLayout;
            stickerContainer = activity.decorLayout;
            progressText = activity.progressTextView;
            seekBar = activity.seekBar;
            
            if (progressText != null) {
                progressText.setText(String.valueOf(defaultProgress));
            }
            if (seekBar != null) {
                seekBar.setMax(defaultProgress);
                // A new listener on each show starts with alphaScale unset, so the scale is worked
                // out again from the current maximum.
                seekBar.setOnSeekBarChangeListener(new ProgressListener());
            }
        }
        // reset nulls colorAdapter but not colorList, so the next show builds a fresh adapter
        // here.
        if (colorAdapter == null && colorList != null) {
            colorAdapter = new DecorAdapter(this);
            colorList.setAdapter(colorAdapter);
        }
        if (colorAdapter != null) {
            colorAdapter.setFilterType(mode);
        }
        activity.tabIndicator.setVisibility(View.GONE);
        activity.cutMoreLayout.setVisibility(View.GONE);
        activity.cutMoreBackground.setVisibility(View.GONE);
        activity.confirmButton.setVisibility(View.VISIBLE);
        activity.cancelButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Modes 4 to 7 build PointRegion arrays (cheek, jaw, upper nose, lower nose) and pass them to
     * setEyeObjs. Mode 8 builds RectBox arrays from the points and passes them to setBlushObjs.
     * Any other mode builds no regions. In every case the raw points are handed over afterwards.
     */
    private void applyFaceObjects(ArrayList<Point2D> points) {
        switch (mode) {
            case 4:
                activity.stickerView.setMode(4);
                PointRegion[] cheekRegions = CheekRegions.buildRegions(activity, points);
                activity.stickerView.setEyeObjs(cheekRegions);
                break;
            case 5:
                activity.stickerView.setMode(5);
                PointRegion[] faceRegions = JawRegions.buildRegions(activity, points);
                activity.stickerView.setEyeObjs(faceRegions);
                break;
            case 6:
                activity.stickerView.setMode(6);
                PointRegion[] noseUpper = NoseRegions.buildUpperRegions(activity, points);
                activity.stickerView.setEyeObjs(noseUpper);
                break;
            case 7:
                activity.stickerView.setMode(7);
                PointRegion[] lowerRegions = NoseRegions.buildLowerRegions(activity, points);
                activity.stickerView.setEyeObjs(lowerRegions);
                break;
            case 8:
                activity.stickerView.setMode(8);
                RectBox[] eyeRects = EyeBoxes.buildRects(points);
                activity.stickerView.setBlushObjs(eyeRects);
                break;
        }
        activity.stickerView.setPoints(points);
    }
    
    /**
     * Hides the sticker layer, removes all stickers, restores the main image and drops the view
     * references. Later panel calls then do nothing until the activity builds the view again and
     * onShow reassigns them.
     */
    public void reset() {
        if (activity != null) {
            if (activity.mainImageView != null) {
                activity.mainImageView.setScaleEnabled(true);
            }
            if (activity.stickerView != null) {
                if (activity.mainImageView != null) {
                    activity.mainImageView.setVisibility(View.VISIBLE);
                }
                activity.stickerView.setVisibility(View.GONE);
                activity.stickerView.removeAllStickers();
            }
        }
        hidePanel();
        // Nulling the adapter makes onShow create a new one on the next show.
        colorAdapter = null;
        rootView = null;
        panelContainer = null;
        stickerContainer = null;
        progressText = null;
        seekBar = null;
        hasLoadedStickers = false;
    }
    
    public void showPanel() {
        if (panelContainer != null) {
            panelContainer.setVisibility(View.VISIBLE);
        }
    }
    
    private void hidePanel() {
        if (panelContainer != null) {
            panelContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets the slider after a sticker is added. Mode 8 starts at a display value of 40 and writes
     * the matching alpha to every sticker directly. Other modes start at 100. With max 100, 40
     * becomes progress 25 and alpha 102, and 100 becomes progress 100. Because setProgress is not
     * from the user, only the label changes.
     */
    public void updateProgress() {
        if (seekBar != null) {
            int progress = defaultProgress;
            if (mode == 8) {
                progress = 40;
                applyAlpha(initialAlpha());
            }
            seekBar.setProgress(alphaToProgress(progress));
        }
    }
    
    /**
     * Writes the same alpha to every non-null sticker. An exception while walking the list ends
     * the loop, but invalidate still runs.
     */
    private void applyAlpha(int i) {
        if (activity.stickerView != null) {
            try {
                List<Sticker> stickers = activity.stickerView.getStickers();
                int stickerSize = stickers.size();
                for (int i2 = 0; i2 < stickerSize; i2++) {
                    Sticker sticker = stickers.get(i2);
                    if (sticker != null) {
                        sticker.setAlpha(i);
                    }
                }
            } catch (Exception e) {
            }
            activity.stickerView.invalidate();
        }
    }
    
    final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Cached as 255 / max on the first user change. With max 100 it is 2.55.
         */
        private float alphaScale;
        
        private ProgressListener() {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A change made in code only updates the label with the raw progress and leaves
            // sticker alpha alone.
            if (!fromUser) {
                if (progressText != null) {
                    progressText.setText(String.valueOf(progress));
                }
                LogUtil.log();
            } else {
                // The seek bar range is mapped onto 20..100 before being turned into an alpha value
                int targetProgress = (int) (progress * 0.8f) + 20;
                
                if (alphaScale == 0) {
                    alphaScale = 255.0f / seekBar.getMax();
                }
                int alpha = (int) (alphaScale * targetProgress);
                LogUtil.log();
                applyAlpha(alpha);
                if (progressText != null) {
                    // Cancelling the pending hide and any running fade keeps the label visible
                    // while the user drags.
                    progressText.removeCallbacks(hideTextTask);
                    progressText.clearAnimation();
                    if (progressText.getVisibility() == View.GONE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    
                    progressText.setText(String.valueOf(targetProgress));
                }
            }
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (progressText != null) {
                // The label starts fading 500ms after the finger lifts.
                progressText.postDelayed(hideTextTask, 500);
            }
        }
    }
    
    private Runnable hideTextTask = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500L);
            if (progressText != null) {
                progressText.startAnimation(alphaAnimation);
                progressText.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Takes a display value on the 20..max scale, clamps it into that range, and spreads it over
     * 0..max. For max 100, 20 gives 0, 60 gives 50 and 100 gives 100.
     */
    private int alphaToProgress(int alpha) {
        if (seekBar == null) {
            return 0;
        }
        int clampedAlpha = Math.max(20, Math.min(alpha, seekBar.getMax()));
        return (int) ((clampedAlpha - 20) * (seekBar.getMax() / 80.0f));
    }
    
    /**
     * Clamps 40 into 20..max and scales it to 0..255. For max 100 this is (255/100) * 40 = 102.
     */
    private int initialAlpha() {
        if (seekBar == null) {
            return 0;
        }
        int clampedAlpha = Math.max(20, Math.min(40, seekBar.getMax()));
        return (int) ((255.0f / seekBar.getMax()) * clampedAlpha);
    }
    
    public void addStickerBitmap(Bitmap bitmap, int position) {
        // The list scrolls to the position even when the bitmap is null and nothing is added.
        com.base.common.helper.RecyclerScrollHelper.scrollToPosition(colorList, position);
        if (bitmap == null) {
            return;
        }
        if (activity.stickerView != null) {
            // Uses addStickerWhenReady, while insertStickerBitmap uses addSticker. Both then show
            // the panel and reset the slider through updateProgress.
            activity.stickerView.addStickerWhenReady(new image.beauty.com.imagebeauty.view.sticker.DrawableSticker(new BitmapDrawable(getResources(), bitmap)), position);
            showPanel();
            updateProgress();
        }
        if (activity.confirmButton != null) {
            activity.confirmButton.setVisibility(View.VISIBLE);
        }
    }
    
    public void insertStickerBitmap(Bitmap bitmap, int position) {
        com.base.common.helper.RecyclerScrollHelper.scrollToPosition(colorList, position);
        if (bitmap == null) {
            return;
        }
        if (activity.stickerView != null) {
            activity.stickerView.addSticker(new image.beauty.com.imagebeauty.view.sticker.DrawableSticker(new BitmapDrawable(getResources(), bitmap)), position);
            showPanel();
            updateProgress();
        }
        if (activity.confirmButton != null) {
            activity.confirmButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Drops the activity along with the view references, so the fragment has to be given an
     * activity again before onShow is called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        colorAdapter = null;
        activity = null;
        rootView = null;
        panelContainer = null;
        stickerContainer = null;
        progressText = null;
        seekBar = null;
    }
}
