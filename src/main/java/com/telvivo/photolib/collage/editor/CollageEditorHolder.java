/*
 * Holds the collage screen's views and tool pages in static fields, so the fragments reach each
 * other without passing references. Every field is null until PuzzleActivity sets it, so the
 * fragments' panel methods rely on that having happened first.
 */
package com.telvivo.photolib.collage.editor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.view.DoodleView;
import com.telvivo.photolib.collage.view.StickerView;

/**
 * The collage screen's views and tool pages, shared with the tool fragments. PuzzleActivity fills
 * it in onCreate. editMode is the open tool page (0 = main menu), which the activity's confirm,
 * cancel and back read.
 */
public final class CollageEditorHolder {
    /**
     * The shown pages set 1 for text, 4 for background and 5 for border, matching their pager page
     * numbers; each page's cancel puts it back to 0.
     */
    public static int editMode;

    public static ImageView applyButton;
    public static FrameLayout collageLayout;
    public static ViewPager editViewPager;
    public static View editTitleBar;
    public static View mainTitleBar;
    public static TextView editTitleText;
    public static StickerView stickerView;
    public static View stickerCloseView;
    public static LinearLayout stickerListLayout;
    public static RecyclerView stickerRecyclerView;
    public static DoodleView collageView;

    public static StickerFragment stickerFragment;
    public static RatioFragment ratioFragment;
    public static AddTextFragment textFragment;
    public static PaintFragment doodleFragment;
    public static CropFragment backgroundFragment;
    public static ColorFragment borderFragment;
    public static TagFragment tagFragment;
}
