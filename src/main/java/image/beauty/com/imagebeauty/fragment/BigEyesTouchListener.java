/*
 * Relays the big-eyes view's touch callback to the activity. It only shows the shared compare
 * button, which BigEyesCompareListener then drives while the button is held.
 */
package image.beauty.com.imagebeauty.fragment;

import android.view.View;

import image.beauty.com.imagebeauty.view.BigEyesView;

/** After a manual enlargement the compare button is offered. */
final class BigEyesTouchListener implements BigEyesView.BigEyesTouchListener {
    final BigEyesFragment fragment;

    BigEyesTouchListener(BigEyesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBigEyesTouch() {
        fragment.activity.compareButton.setVisibility(View.VISIBLE);
    }
}
