/*
 * Binds each Bean's cover into a strip item and outlines the item at the index a Selection
 * reports. The position passed to a(int) goes straight to Selection.select, and the owner redraws
 * the strip after changing its index.
 */
package com.alex.faceswap;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The cover strip of BeautyFragment and HairstyleFragment, drawn like CenterAdapter: the selected
 * cover gets the outline, and a tap selects.
 */
final class TemplateStripAdapter extends com.b.a.a.a_2<Bean> implements com.b.a.a.b_2.a_2 {

    /**
     * Lets the adapter read and change the owner's selected index without holding the index
     * itself.
     */
    interface Selection {
        int selectedIndex();

        void select(int position);
    }

    private final Selection selection;

    TemplateStripAdapter(Context context, List<Bean> list, Selection selection) {
        super(context, com.abeauty.camerwzl.R.layout.item_face_swap_template_strip, list);
        this.selection = selection;
        a(this);
    }

    /**
     * Reads selectedIndex at every bind, so the outline follows the owner's index after a redraw.
     * Items that are not selected get a transparent background, which clears an outline left on a
     * recycled view.
     */
    @Override
    public void a(com.b.a.a.a.c holder, Bean item, int position) {
        ((ImageView) holder.a(com.abeauty.camerwzl.R.id.iv_effectmore_cover)).setImageResource(item.getCover());
        RelativeLayout background = (RelativeLayout) holder.a(com.abeauty.camerwzl.R.id.rl_background);
        if (selection.selectedIndex() == position) {
            background.setBackgroundResource(com.abeauty.camerwzl.R.drawable.round_stroke_shape);
        } else {
            background.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void a(int position) {
        selection.select(position);
    }
}
