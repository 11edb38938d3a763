/*
 * Press-and-hold comparison. While the finger is down, the preview shows the pager's filter at
 * index 1 with an "Original" message. On release the message is hidden and the activity's saved
 * filter is restored. It always returns true, which keeps the view receiving the gesture through
 * ACTION_UP.
 */
package com.ss.phont;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.Preview.view.FilterPreviewView;

final class OriginalFilterTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    OriginalFilterTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showMessage("Original", 25);
            // pagerController is used here before the null check below, so it must exist by the
            // time a touch arrives.
            activity.pagerController.setComparisonIconState(true);
            View pv = activity.cameraPreview.getPreviewView();
            // The instanceof test also skips previews that are not filter views.
            if (pv instanceof FilterPreviewView
                    && activity.pagerController != null) {
                ((FilterPreviewView) pv).setFilter(activity.pagerController.mFilterValues[1]);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            TextView messageView = (TextView) activity.findViewById(R.id.tv_message);
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            activity.pagerController.setComparisonIconState(false);
            View pv = activity.cameraPreview.getPreviewView();
            // If savedFilter is null, the comparison filter stays in place after release.
            if (pv instanceof FilterPreviewView
                    && activity.savedFilter != null) {
                ((FilterPreviewView) pv).setFilter(activity.savedFilter);
            }
        }
        return true;
    }
}
