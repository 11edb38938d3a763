/*
 * Does the same two steps as LayoutRefreshTask: re-applies the camera parameters, then notifies
 * the pager controller if it exists.
 */
package com.ss.phont;

final class ModeRefreshTask implements Runnable {
    final MainActivity activity;

    ModeRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.applyCameraParams();
        if (activity.pagerController != null) {
            activity.pagerController.onLayoutReady();
        }
    }
}
