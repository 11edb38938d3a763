/*
 * Binds each Bean in the cartoon grid to a row built from the item_face_swap_template layout,
 * setting that row's image from the bean's cover drawable.
 */
package com.alex.faceswap;

import android.content.Context;
import android.widget.ImageView;

import com.abeauty.camerwzl.R;

import java.util.List;

 final class CartoonAdapter extends com.b.a.a.a_2<Bean> {
          final CartoonFragment fragment;
        CartoonAdapter(CartoonFragment fragment,Context context, List list) {
            super(context, R.layout.item_face_swap_template, list);
            this.fragment=fragment;
        }


        /**
         * Runs for each row as it is bound; the position is not read, so rows differ only by their
         * cover.
         */
        @Override
         public void a(com.b.a.a.a.c holder, Bean item, final int position) {

            //resource is R.drawable
            ((ImageView)holder.a(com.abeauty.camerwzl.R.id.iv_effectmore_cover)).setImageResource(item.getCover());


        }

    }
