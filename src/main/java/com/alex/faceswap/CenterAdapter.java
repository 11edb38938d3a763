/*
 * Binds each Bean to the horizontal template strip. It sets the cover image and outlines only the
 * row whose position equals the fragment's selectedIndex.
 */
package com.alex.faceswap;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abeauty.camerwzl.R;

import java.util.List;

  final  class CenterAdapter extends com.b.a.a.a_2<Bean> {

 final    CenterChooseFragment  fragment;

    CenterAdapter(CenterChooseFragment fragment, Context context, List<Bean> list) {
        super(context, R.layout.item_face_swap_template_strip, list);
      this.fragment=fragment;
    }


    @Override
     public void a(com.b.a.a.a.c holder, Bean item, final int position) {

        //resource is R.drawable
        ((ImageView)holder.a(com.abeauty.camerwzl.R.id.iv_effectmore_cover)).setImageResource(item.getCover());
        final RelativeLayout rl_background=(RelativeLayout)holder.a(com.abeauty.camerwzl.R.id.rl_background);

        // selectedIndex is an int field that starts at 0, so the first row is outlined before any
        // tap.
        if(fragment.selectedIndex==position)
        {
            rl_background.setBackgroundResource(com.abeauty.camerwzl.R.drawable.round_stroke_shape);

        }else{
            // Fully transparent, which clears an outline left on a recycled row.
            rl_background.setBackgroundColor(Color.parseColor("#00000000"));
        }


    }




}
