/*
 * Tests SaveOptionsDialog, which offers a quality and a format for saving and reports the choice
 * through SaveCallback. The qualities come from SaveOptionUtils.buildQualities for a 1000x800
 * image. The test picks an entry from each popup, ticks the not-show box and saves. It then checks
 * the SaveOptions handed back, and that the quality key stored from it finds the same size again.
 * An empty quality list makes the dialog report onFailed before it is ever shown.
 */
package com.base.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.util.SaveOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveOptionsDialogTest {

    @Test
    public void pickedQualityAndFormatAreHandedBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Object> result = new ArrayList<>();
        SaveOptionsDialog dialog = new SaveOptionsDialog(activity, "Original", ".jpg", "/sdcard/DCIM/Camera/IMG_1.jpg",
                SaveOptionUtils.buildQualities(activity.getResources(), 1000, 800), new SaveCallback() {
            @Override
            public void onSaved(SaveOptions options, boolean showAgain) {
                result.add(options);
                result.add(showAgain);
            }

            @Override
            public void onFailed() {
                result.add("failed");
            }
        });
        dialog.show();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog shows only the folder part of the given file path.
        assertEquals("/sdcard/DCIM/Camera", ((TextView) shown.findViewById(R.id.tv_save_path)).getText().toString());

        shown.findViewById(R.id.save_quality).performClick();
        // The popups exist only after their buttons are tapped, so the test opens each one before
        // clicking an entry inside it.
        dialog.qualityPopup.getContentView().findViewById(R.id.ll_low).performClick();
        shown.findViewById(R.id.save_format).performClick();
        dialog.formatPopup.getContentView().findViewById(R.id.ll_png_format).performClick();
        ((CheckBox) shown.findViewById(R.id.cb_not_show)).setChecked(true);
        shown.findViewById(R.id.save).performClick();

        assertFalse(shown.isShowing());
        SaveOptions options = (SaveOptions) result.get(0);
        assertEquals("Low", options.quality.name);
        // The Low choice for a 1000x800 image is 500x400, half of each side.
        assertEquals(500, options.quality.width);
        assertEquals(400, options.quality.height);
        assertEquals(".png", options.format);
        assertEquals(false, result.get(1));
        // the stored key finds the same size among the rebuilt choices
        assertEquals(500, SaveOptionUtils.findQuality(SaveOptionUtils.buildQualities(activity.getResources(), 1000, 800),
                SaveOptionUtils.getQualityKey(options)).width);
    }

    @Test
    public void noQualitiesFails() {
        final List<String> result = new ArrayList<>();
        // With an empty list, onFailed is already called in the constructor, with no show and no
        // tap, and onSaved is never called.
        new SaveOptionsDialog(Robolectric.setupActivity(Activity.class), "Original", ".jpg", "/a/b.jpg",
                new ArrayList<SaveQuality>(), new SaveCallback() {
            @Override
            public void onSaved(SaveOptions options, boolean showAgain) {
                result.add("saved");
            }

            @Override
            public void onFailed() {
                result.add("failed");
            }
        });
        assertTrue(result.contains("failed"));
        assertFalse(result.contains("saved"));
    }
}
