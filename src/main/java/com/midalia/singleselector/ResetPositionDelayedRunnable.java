/*
 * Sets the pager helper's position to 0, then calls snapTo on recyclerView, then dismisses
 * loadingDialog and restores recyclerView to full opacity. loadingDialog must be non-null when
 * this runs, because it is dismissed without a check.
 */
package com.midalia.singleselector;

final class ResetPositionDelayedRunnable implements Runnable {
    private final ShowProductionImageActivity activity;

    ResetPositionDelayedRunnable(ShowProductionImageActivity activity) {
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
