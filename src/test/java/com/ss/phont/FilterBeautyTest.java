/*
 * Checks the camera screen's filter and beauty lists. It picks rows in their RecyclerViews, then
 * reads the chosen filter from the FilterPreviewView, the stored preferences and the centre pixel
 * of the saved photo. DeviceCamera photos are 64x48 of a single colour, so any change in that
 * pixel comes from the filter or the beauty level. Setup does not idle the looper; tapItem and
 * takePhoto idle after their clicks.
 */
package com.ss.phont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.ss.phont.Preview.view.FilterPreviewView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The camera screen's filter list, hold-to-compare and beauty levels, and the photo taken with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class FilterBeautyTest {
    private MainActivity activity;
    private FilterPreviewView preview;

    @Before
    public void openCameraScreen() {
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The preview view here is a FilterPreviewView, so its current filter can be read
        // directly.
        preview = (FilterPreviewView) activity.cameraPreview.getPreviewView();
    }

    /**
     * Presses button to open the list unless button is 0, lays the list out so its holders exist,
     * then clicks the row at position.
     */
    private void tapItem(int button, int list, int position) {
        if (button != 0) activity.findViewById(button).performClick();
        RecyclerView rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The centre pixel of the newest photo saved. */
    private int takePhoto() {
        activity.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        File newest = null;
        for (File file : activity.cameraPreview.getSaveFolder().listFiles()) {
            // The save folder may hold several photos; the one with the greatest name counts as
            // the newest. (32, 24) is the centre of the 64x48 photo.
            if (newest == null || file.getName().compareTo(newest.getName()) > 0) newest = file;
        }
        Bitmap photo = BitmapFactory.decodeFile(newest.getPath());
        return photo.getPixel(32, 24);
    }

    @Test
    public void pickedFilterShowsInThePhotoAndCompareHoldsTheOriginal() {
        // Row 4 of the filter list is CALM; row 0 is the store tile.
        tapItem(R.id.filter, R.id.rv_filter, 4);
        assertEquals(MagicFilterType.CALM, preview.filter);
        assertEquals(View.VISIBLE, preview.getVisibility());
        int pixel = takePhoto();
        // CALM: less red, more blue than the camera's 0x3366cc
        assertTrue(Integer.toHexString(pixel), ((pixel >> 16) & 0xff) < 0x33 - 4 && (pixel & 0xff) > 0xcc + 4);

        View compare = activity.findViewById(R.id.tv_camera2_filter_comparison);
        long now = SystemClock.uptimeMillis();
        // Holding the compare label switches the preview to NONE and shows "Original"; releasing
        // it restores CALM.
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(MagicFilterType.NONE, preview.filter);
        assertEquals("Original", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        compare.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(MagicFilterType.CALM, preview.filter);

        // the store tile opens the filter shop
        tapItem(0, R.id.rv_filter, 0);
        assertEquals("com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumFilterShutterOpensThePrimeOffer() {
        // Row 12 is a premium filter. The shutter's tag becomes the prime selector, and pressing
        // it opens PrimeActivity from the application context instead of saving, so the save
        // folder is never created.
        tapItem(R.id.filter, R.id.rv_filter, 12);
        ImageButton shutter = activity.findViewById(R.id.take_photo);
        assertEquals(R.drawable.take_photo_prime_selector, shutter.getTag());
        shutter.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PrimeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.cameraPreview.getSaveFolder().exists());
        // a free filter: the shutter saves again
        tapItem(0, R.id.rv_filter, 4);
        assertEquals(R.drawable.take_photo_selector, shutter.getTag());
        takePhoto();
    }

    @Test
    public void shopResultPicksTheGroupsFirstFilter() throws Exception {
        tapItem(R.id.filter, R.id.rv_filter, 0);
        // The filter shop is started for a result; the lines below act as the shop.
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        // the shop downloads outside_r (its flag and its three filter pictures) and returns it
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("outside_r", 1).apply();
        File group = new File(activity.getFilesDir(), "outside_r");
        group.mkdirs();
        for (String name : new String[]{"r1.png", "r2.png", "r3.png"}) new File(group, name).createNewFile();
        // Result code 1 with apply_filter naming the group applies the group's first filter,
        // OUTSIDE_R1, stored as r1.png.
        shadowOf(activity).receiveResult(shop.intent, 1, new Intent().putExtra("apply_filter", "outside_r"));
        ShadowLooper.idleMainLooper();
        assertEquals(MagicFilterType.OUTSIDE_R1, preview.filter);
        assertEquals("r1.png", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_filter", null));
    }

    @Test
    public void beautyLevelIsStoredAndBrightensThePhoto() {
        int plain = takePhoto();
        // Beauty row 3 stores "3" and marks mode 0 beauty_selected; the photo's green then rises
        // more than 6 above the plain photo's.
        tapItem(R.id.iv_beauty, R.id.rv_beauty, 3);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_beauty", null));
        assertEquals("beauty_selected", activity.modeStates.get(0));
        int pixel = takePhoto();
        assertTrue(((pixel >> 8) & 0xff) > ((plain >> 8) & 0xff) + 6);
        // Row 0 of the beauty list leaves the filter view hidden.
        tapItem(R.id.iv_beauty, R.id.rv_beauty, 0);
        assertEquals(View.INVISIBLE, preview.getVisibility());
    }
}
