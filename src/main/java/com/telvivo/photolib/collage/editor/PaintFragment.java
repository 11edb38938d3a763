/*
 * Connects the collage's doodle view to this page. A touch listener counts strokes, the activity's
 * stroke width bar sets the pen width, and a row of swatches sets the pen colour.
 * onActivityCreated must run before showPanel or cancel, because it fills panel and doodleView.
 * showPanel must run each time the page opens, since cancel undoes exactly as many strokes as were
 * started after that call.
 */
package com.telvivo.photolib.collage.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.imageanim.MySeekBarView;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.telvivo.photolib.R;
import com.telvivo.photolib.collage.PuzzleActivity;

/**
 * Doodle page (pager page 3): colours for the collage's DoodleView, and panel, the stroke width
 * bar shown over the collage while the page is open. Cancel takes back the strokes drawn since
 * the page opened.
 */
public class PaintFragment extends CollageBaseFragment {
    /**
     * Order matters: the swatch position handed to onColorClick indexes this array.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    public View panel;
    private View rootView;
    private DoodleView doodleView;
    /**
     * Counts touch-downs on the doodle view since showPanel last reset it to zero; each is taken
     * as one stroke that cancel can undo.
     */
    private int strokesDrawn;

    public static PaintFragment newInstance() {
        return new PaintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a later call returns the same view instead of a
        // fresh one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_collage_paint, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PuzzleActivity activity = (PuzzleActivity) getActivity();
        panel = activity.paintStrokeLayout;
        doodleView = CollageEditorHolder.collageView;
        doodleView.setOnDoodlerTouchListener(new DoodleView.OnDoodlerTouchListener() {
            @Override
            public void onTouchDown() {
                strokesDrawn++;
            }

            @Override
            public void onTouchUp() {
            }
        });
        activity.strokeWidthSeekBar.setOnProgressChangedListener(new MySeekBarView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(MySeekBarView seekBar, int progress, boolean fromUser) {
                // Progress below 1 is raised to 1, so progress 0 gives stroke width 1 and the
                // width never reaches zero.
                doodleView.setStrokeWidth(Math.max(progress, 1));
            }
        });
        ColorSwatches.fill((LinearLayout) rootView.findViewById(R.id.paint_color_list), COLORS, new ColorSwatches.OnColorClickListener() {
            @Override
            public void onColorClick(int position) {
                doodleView.setColor(COLORS[position]);
            }
        });
    }

    public final void showPanel() {
        CollageEditorHolder.editMode = 3;
        strokesDrawn = 0;
        panel.setVisibility(View.VISIBLE);
    }

    public final void cancel() {
        // Counts down while undoing: three strokes drawn give three undo calls and leave
        // strokesDrawn at 0 for the next open.
        for (; strokesDrawn > 0; strokesDrawn--) {
            doodleView.undo();
        }
        doodleView.setIsDoodle(false);
        panel.setVisibility(View.GONE);
        CollageEditorHolder.editMode = 0;
        CollageEditorHolder.editViewPager.setCurrentItem(0);
        CollageEditorHolder.applyButton.setVisibility(View.GONE);
    }
}
