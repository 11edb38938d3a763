/*
 * When the strip gains focus, it scrolls to the first item and hands focus to the first attached
 * child.
 */
package com.alex.faceswap;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

final  class CenterFocusListener implements View.OnFocusChangeListener {
      final CenterChooseFragment fragment;
 final     LinearLayoutManager manager;

    CenterFocusListener( CenterChooseFragment fragment,  LinearLayoutManager manager) {
      this.fragment=fragment;
      this.manager=manager;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(hasFocus){


           // With no children, getChildAt(0) would return null. The scroll only takes effect at
           // the next layout, so child 0 is the first view attached now.
           if( fragment.recyclerView.getChildCount()>0) {
                                manager.scrollToPositionWithOffset(0, 0);
                    fragment.recyclerView.getChildAt(0).requestFocus();
                            }

        }


    }
}
