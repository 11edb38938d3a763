/*
 * Toggles a permission details section open and closed, keeping the activity's permissionExpanded
 * flag in step with what is shown.
 */
package com.ss.phont;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abeauty.camerwzl.R;

final class PermissionExpandListener implements View.OnClickListener {
    final MainActivity activity;
    final LinearLayout detailsLayout;
    final ImageView arrowView;
    final View collapsedView;

    PermissionExpandListener(MainActivity activity, LinearLayout detailsLayout, ImageView arrowView, View collapsedView) {
        this.activity = activity;
        this.detailsLayout = detailsLayout;
        this.arrowView = arrowView;
        this.collapsedView = collapsedView;
    }

    @Override
    public final void onClick(View v) {
        // Expanding shows the details, points the arrow up and hides the collapsed view;
        // collapsing reverses all three. The flag lives on the activity, so the next click reads
        // the state the last click left behind.
        if (!activity.permissionExpanded) {
            detailsLayout.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.ic_permission_up);
            collapsedView.setVisibility(View.GONE);
            activity.permissionExpanded = true;
        } else {
            detailsLayout.setVisibility(View.GONE);
            arrowView.setImageResource(R.drawable.ic_permission_down);
            collapsedView.setVisibility(View.VISIBLE);
            activity.permissionExpanded = false;
        }
    }
}
