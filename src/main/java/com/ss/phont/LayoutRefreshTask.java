/*
 * Runnable that re-applies the camera parameters and, if the pager controller already exists,
 * tells it the layout is ready.
 */
package com.ss.phont;

final class LayoutRefreshTask implements Runnable {
    final MainActivity activity;

    LayoutRefreshTask(MainActivity activity) {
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
