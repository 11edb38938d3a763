/*
 * Holds the paint page's views, which the menu fills in, and routes input to doodleView. Taps on
 * the mode buttons and undo reach onClick, and colour picks reach onColorSelected. The static
 * nested listeners, each holding the fragment, carry stroke touches, compare presses and width
 * changes. ShowRunnable lays the canvas over sourceBitmap at the image's on-screen bounds and
 * shows the controls; closePanel commits the strokes and hides them again. Paint and eraser mode
 * show in the selected state of two icons and two labels, which are kept opposite each other.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.UI.CompareButton;
import com.base.common.imageanim.MySeekBarView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.ColorAdapterHolder;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

/**
 * The paint page (page 6): free strokes in a chosen colour and width, an eraser, undo, and hold
 * to compare. The menu wires the views the first time the page is shown.
 */
public class DoodleFragment extends BaseEditFragment2 implements View.OnClickListener,
        ColorAdapterHolder.ColorSelectListener {
    public EditImageActivity activity;
    public DoodleView doodleView;
    public boolean isFirstShow = true;
    public ImageView undoButton;
    public CompareButton compareButton;
    public MySeekBarView sizeBar;
    public View mainView;
    public RecyclerView colorList;
    public ImageView paintIcon;
    public ImageView eraserIcon;
    public LinearLayout eraserLayout;
    public LinearLayout paintLayout;
    public TextView paintText;
    public TextView eraserText;
    public ColorAdapterHolder colorAdapter;
    public Paint paint;

    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused across onCreateView calls.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_edit_image_paint, null);
        }
        return mainView;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so these must be the very objects whose click listener
        // is this fragment.
        if (v == eraserLayout) {
            doodleView.isEraser = true;
            paintIcon.setSelected(false);
            eraserIcon.setSelected(true);
            paintText.setSelected(false);
            eraserText.setSelected(true);
        } else if (v == paintLayout) {
            initPaintMode();
        } else if (v == undoButton) {
            doodleView.undo();
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Picking a colour leaves eraser mode first, so the new colour is what the next stroke
        // draws.
        initPaintMode();
        doodleView.setColor(color);
    }

    public final void initPaintMode() {
        doodleView.isEraser = false;
        paintIcon.setSelected(true);
        eraserIcon.setSelected(false);
        paintText.setSelected(true);
        eraserText.setSelected(false);
    }

    public final void closePanel() {
        activity.currentMode = 0;
        activity.viewPager.setCurrentItem(0);
        doodleView.commit();
        doodleView.setVisibility(View.GONE);
        activity.paintStrokeWidthSeekbarLayout.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        compareButton.setVisibility(View.GONE);
        activity.topBar.setVisibility(View.GONE);
        activity.hintText.setText("");
    }

    /**
     * Hides the width bar while drawing and offers undo once a stroke ends.
     */
    public static final class DoodlerTouchListener implements DoodleView.OnDoodlerTouchListener {
        private final DoodleFragment fragment;

        public DoodlerTouchListener(DoodleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTouchDown() {
            fragment.activity.paintStrokeWidthSeekbarLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTouchUp() {
            fragment.activity.paintStrokeWidthSeekbarLayout.setVisibility(View.VISIBLE);
            fragment.undoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While held, the strokes are hidden so the picture shows as it was.
     */
    public static final class CompareTouchListener implements View.OnTouchListener {
        private final DoodleFragment fragment;

        public CompareTouchListener(DoodleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // INVISIBLE, unlike GONE, keeps the view's size and place, so the strokes come
                // back exactly where they were.
                fragment.doodleView.setVisibility(View.INVISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                fragment.doodleView.setVisibility(View.VISIBLE);
            }
            // Consuming ACTION_DOWN is what makes the matching UP or CANCEL arrive here; without
            // it the strokes would stay hidden.
            return true;
        }
    }

    public static final class BrushSizeListener implements MySeekBarView.OnProgressChangedListener {
        private final DoodleFragment fragment;

        public BrushSizeListener(DoodleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(MySeekBarView seekBar, int progress, boolean fromUser) {
            // The width is kept at least 1, so progress 0 still gives a stroke width of 1.
            fragment.doodleView.setStrokeWidth(Math.max(1, progress));
        }
    }

    /**
     * Puts the canvas over the displayed image and shows the paint controls.
     */
    public static final class ShowRunnable implements Runnable {
        private final DoodleFragment fragment;

        public ShowRunnable(DoodleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            DoodleFragment f = fragment;
            // Passing the displayed bitmap rect lets the canvas line its strokes up with the
            // picture as it sits on screen.
            f.doodleView.setBitmap(f.activity.sourceBitmap, f.activity.mainImageView.getBitmapRect());
            f.doodleView.setVisibility(View.VISIBLE);
            f.activity.paintStrokeWidthSeekbarLayout.setVisibility(View.VISIBLE);
            // The undo listener is attached on show, but the button only appears after the first
            // stroke ends, through DoodlerTouchListener.
            f.undoButton.setOnClickListener(f);
            f.compareButton.setVisibility(View.VISIBLE);
        }
    }
}
