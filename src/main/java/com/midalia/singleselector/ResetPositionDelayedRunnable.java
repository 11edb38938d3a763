package com.midalia.singleselector;

final class ResetPositionDelayedRunnable implements Runnable {
    private final ShowProductionImageActivity activity;

    ResetPositionDelayedRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.gallery.currentPosition = 0;
        activity.gallery.refresh(activity.imageView);

        activity.loadingDialog.dismiss();
        activity.imageView.setAlpha(1f);
    }
}
