package com.midalia.singleselector;

final class ResetPositionRunnable implements Runnable {
    private final ShowProductionImageActivity activity;

    ResetPositionRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Resets to the first item before refreshing, so refresh draws index 0; alpha is restored
        // only afterwards.
        activity.gallery.currentPosition = 0;
        activity.gallery.refresh(activity.imageView);

        // loadingDialog is used without a null check, so it must exist when this runs.
        activity.loadingDialog.dismiss();
        activity.imageView.setAlpha(1f);
    }
}
