/*
 * On a tap, it stores the position as selected and redraws all rows so only that one is outlined.
 * It then centers the row and reports it, ignoring any exception, such as a missing listener.
 */
package com.alex.faceswap;

  final   class CenterItemSelectListener  implements com.b.a.a.b_2.a_2 {
      final CenterChooseFragment fragment;
    CenterItemSelectListener(CenterChooseFragment fragment) {
        this.fragment=fragment;
    }
    public void a(int position)
    {
        try {
            fragment.selectedIndex = position;
            fragment.adapter.notifyDataSetChanged();
            fragment.recyclerView.scrollToCenter(position);
            //callback
            fragment.listener.onItemSelected(position);
        }catch (Exception e)
        {

        }

    }
}
