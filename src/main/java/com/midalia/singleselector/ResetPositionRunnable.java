/*
 * Resets the pager helper to position 0 before snapping recyclerView, then dismisses loadingDialog
 * without a null check and sets recyclerView's alpha back to 1.
 */
package com.midalia.singleselector;

final class ResetPositionRunnable implements Runnable {
    private final ShowProductionImageActivity activity;

    ResetPositionRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.pagerHelper.position = 0;
        activity.pagerHelper.snapTo(activity.recyclerView);

        activity.loadingDialog.dismiss();
        activity.recyclerView.setAlpha(1f);
    }
}
