/*
 * Builds an AlertDialog around a centred five-star RatingBar that moves in whole steps. The
 * positive button stores the rating in default preferences and opens the store for five stars; the
 * negative button only dismisses. The static forceShow flag overrides the rated check once.
 */
package com.base.common.UI.RateStar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.base.common.R;
import com.base.common.util.PackageChecker;

/**
 * Asks for one to five stars. Five stars opens the app's store listing; any rating is stored and
 * the dialog is not offered again unless forced (the settings screen forces it).
 */
public class RateStarDialog {
    public static final String KEY_RATED = "rate_star_rated";
    public static final String KEY_STARS = "rate_star_stars";
    /**
     * Cleared as soon as a dialog is built, so each time it is set grants one forced showing.
     */
    public static boolean forceShow;

    public static AlertDialog show(final Activity activity) {
        if (!forceShow && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(KEY_RATED, false)) {
            // Returns null when nothing is shown, so callers must check for it.
            return null;
        }
        forceShow = false;
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_dialog_msg_text)
                .setView(frame)
                .setPositiveButton(R.string.rate_star_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = Math.round(ratingBar.getRating());
                        // With no stars chosen, nothing is stored and the dialog can be offered
                        // again.
                        if (stars == 0) return;
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putBoolean(KEY_RATED, true).putInt(KEY_STARS, stars).apply();
                        if (stars == 5) {
                            // The listing is always that of the running app's own package.
                            PackageChecker.goShop(activity, "market://details?id=" + activity.getPackageName());
                        }
                    }
                })
                .setNegativeButton(R.string.rate_star_later, null)
                .create();
        // Any exception from show is swallowed; the caller still gets the dialog object.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        return dialog;
    }
}
