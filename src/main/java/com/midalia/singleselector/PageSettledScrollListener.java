/*
 * Keeps pagerHelper.position in step with the RecyclerView. When a scroll comes to rest, it clears
 * the loading state that reload sets up and derives the page index from the layout manager's first
 * and last visible items. It then calls refreshIndicator, refreshButtons and refreshStatus on the
 * activity, each of which reads the new position.
 */
package com.midalia.singleselector;

import android.support.v7.widget.RecyclerView;

/**
 * When scrolling stops, it works out the settled page and refreshes the indicator, buttons and
 * status.
 */
final class PageSettledScrollListener
        extends RecyclerView.OnScrollListener {
    final ShowProductionImageActivity activity;

    PageSettledScrollListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE. This undoes the loading dialog and the alpha 0 that
        // the delete handler sets before snapping to the new last page.
        if (newState == 0) {
            // The dismiss is wrapped so that a failure there does not stop the alpha reset and
            // page update below.
            try {
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            } catch (Exception e) {
            }
            if (activity.recyclerView != null) activity.recyclerView.setAlpha(1.0F);
            // Work out which page the scroll settled on
            final int firstPosition = activity.layoutManager.findFirstVisibleItemPosition();
            final int lastPosition = activity.layoutManager.findLastVisibleItemPosition();
            // Visible range (0,1) counts as page 1. Any wider range takes the item after the first
            // visible one; for example, first 3 and last 5 gives page 4.
            if ((firstPosition == 0) && (lastPosition == 0)) {
                activity.pagerHelper.position = 0;
            } else if ((firstPosition == 0) && (lastPosition == 1)) {
                activity.pagerHelper.position = 1;
            } else if (firstPosition == lastPosition) {
                activity.pagerHelper.position = lastPosition;
            } else {
                activity.pagerHelper.position = (firstPosition + 1);
            }
            // These three calls must follow the position update because each one reads
            // pagerHelper.position.
            activity.refreshIndicator();
            activity.refreshButtons();
            activity.refreshStatus();
        }
    }
}
