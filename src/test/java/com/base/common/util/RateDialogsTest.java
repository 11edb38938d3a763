/*
 * Taps through three rating dialogs. Each must open the store page for this app's own package,
 * record the choice and close. RateDialog keeps its choices in static flags that the test clears
 * before use. MixRateDialog and RateStarDialog write to the default shared preferences instead.
 */
package com.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.base.common.R;
import com.base.common.UI.RateStar.RateStarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private void assertOpensStore() {
        // getNextStartedActivity consumes the intent, so each call checks exactly one launch.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    @Test
    public void rateDialogRecordsRateAndLater() {
        // The static flags keep their values from any earlier test in the same JVM, so they are
        // cleared first.
        RateDialog.rateClicked = false;
        RateDialog.rateLater = false;
        RateDialog.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate).performClick();
        // Lets work that the click posted to the main thread run before the launch and dismissal
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensStore();
        assertTrue(RateDialog.rateClicked);
        assertFalse(dialog.isShowing());

        // Only rateLater is reset; rateClicked stays true from the first half and is not checked
        // again.
        RateDialog.rateLater = false;
        RateDialog.showRateDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_later).performClick();
        assertTrue(RateDialog.rateLater);
    }

    @Test
    public void mixRateDialogOpensStoreAndRestartsItsClock() {
        MixRateDialog.showMixRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.go_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensStore();
        assertFalse(dialog.isShowing());
        // Any value above the default of 0 shows that a time was stored under this key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("first_record_enter_app_time", 0) > 0);
    }

    @Test
    public void rateStarDialogStoresTheStarsOnce() {
        AlertDialog dialog = RateStarDialog.show(activity);
        // The dialog's view is expected to be a FrameLayout whose first child is the rating bar.
        RatingBar bar = (RatingBar) ((FrameLayout) shadowOf(dialog).getView()).getChildAt(0);
        bar.setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five stars set on the bar must be stored as the int 5 when the positive button is
        // pressed.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt(RateStarDialog.KEY_STARS, 0));
        assertOpensStore();
        // After a rating is stored, show returns null; setting forceShow makes it show the dialog
        // again.
        assertNull(RateStarDialog.show(activity));
        RateStarDialog.forceShow = true;
        assertTrue(RateStarDialog.show(activity).isShowing());
    }
}
