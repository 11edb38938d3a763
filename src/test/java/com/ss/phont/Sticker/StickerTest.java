/*
 * Exercises the sticker panel of the camera screen with native graphics, so bitmaps and saved
 * photos have real pixels. Setup builds the activity with the shadow camera and taps the sticker
 * button, so every test starts with the sticker lists open. item lays out a RecyclerView by hand
 * so its view holders exist, and touch feeds single-pointer events straight to the StickerView.
 * The tests then read the view's stickers map and each StickerItem's contentRect and cornerRect to
 * check placing, dragging and deleting, the saved photo, the buy dialog and a failing pack
 * download.
 */
package com.ss.phont.Sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.common.Idle;
import com.abeauty.camerwzl.R;
import com.ss.phont.DeviceCamera;
import com.ss.phont.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera screen's stickers: the types, the built-in watermarks placed on the preview, moved and deleted, and a
 * pack download that fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class, qualifiers = "w360dp-h640dp-port")
public class StickerTest {
    private MainActivity activity;
    private StickerView stickerView;

    @Before
    public void openStickerTypes() {
        DeviceCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stickerView = activity.findViewById(R.id.sticker_view);
        // Tapping the sticker button here means each test begins with the type list and the
        // built-in sticker list already shown.
        activity.findViewById(R.id.sticker).performClick();
    }

    private View item(int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        // Measuring at 1080 pixels wide and up to 2000 tall, then laying out, binds the view
        // holders; a position the layout does not reach has no holder, and the .itemView call
        // would then throw a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both the down time and the event time are now, with meta state 0; the event is
        // dispatched synchronously, so the sticker has already moved when the call returns.
        stickerView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void builtInStickerIsPlacedMovedAndDeleted() {
        // Nine sticker types, with the built-in list already visible and holding twenty stickers.
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.rv_sticker_type)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_sticker).getVisibility());
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.rv_sticker)).getAdapter().getItemCount());
        item(R.id.rv_sticker, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stickerView.stickers.size());

        // stickers is a map, and with one entry its first value is the placed sticker. A copy of
        // contentRect is kept because the drag changes the live rect.
        StickerItem sticker = stickerView.stickers.values().iterator().next();
        RectF before = new RectF(sticker.contentRect);
        // Pressing the centre and moving by (40, 30) should shift the rect by the same amount,
        // e.g. a left edge of 100 becomes 140; the 1-pixel delta absorbs float rounding.
        touch(MotionEvent.ACTION_DOWN, before.centerX(), before.centerY());
        touch(MotionEvent.ACTION_MOVE, before.centerX() + 40, before.centerY() + 30);
        touch(MotionEvent.ACTION_UP, before.centerX() + 40, before.centerY() + 30);
        assertEquals(before.left + 40, sticker.contentRect.left, 1f);
        assertEquals(before.top + 30, sticker.contentRect.top, 1f);

        // A down and up on the corner rect with no move between them deletes the sticker and
        // empties the map.
        touch(MotionEvent.ACTION_DOWN, sticker.cornerRect.centerX(), sticker.cornerRect.centerY());
        touch(MotionEvent.ACTION_UP, sticker.cornerRect.centerX(), sticker.cornerRect.centerY());
        assertTrue(stickerView.stickers.isEmpty());
    }

    @Test
    public void placedStickerIsInTheSavedPhotoScaledFromTheScreen() {
        item(R.id.rv_sticker, 0).performClick();
        ShadowLooper.idleMainLooper();
        // Shadow.extract returns the DeviceCamera shadow behind the activity's camera, so the
        // photo size can be set to 720x480 before the shot.
        DeviceCamera camera = Shadow.extract(activity.cameraController.camera);
        camera.photoWidth = 720;
        camera.photoHeight = 480;
        activity.findViewById(R.id.take_photo).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap saved = BitmapFactory.decodeFile(activity.cameraPreview.getSaveFolder().listFiles()[0].getPath());
        // the green middle of the watermark where its point on the screen falls in the photo; the photo elsewhere
        RectF placed = stickerView.stickers.values().iterator().next().contentRect;
        // A screen point is scaled into the photo by the ratio of photo size to view size: in a
        // view 360 pixels wide, a centre at x=180 maps to 180*720/360=360.
        int pixel = saved.getPixel((int) (placed.centerX() * 720 / stickerView.getWidth()), (int) (placed.centerY() * 480 / stickerView.getHeight()));
        assertTrue(Color.green(pixel) > 200 && Color.blue(pixel) < 120);
        // Pixel (700, 460) lies inside the 720x480 photo, 20 pixels from its right and bottom
        // edges and away from the sticker.
        assertTrue(Color.blue(saved.getPixel(700, 460)) > 180);
    }

    @Test
    public void paidPackShowsTheBuyDialogThatAsksForThePurchase() {
        // A one-element array lets the anonymous receiver set a flag that the test can read
        // afterwards.
        final boolean[] asked = {false};
        // Listening for the local broadcast sticker_buy_1 shows whether the buy button asks for
        // the purchase.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked[0] = true;
            }
        }, new IntentFilter("sticker_buy_1"));
        // Type position 1 is a paid pack, so tapping it shows a buy dialog titled with the pack's
        // name.
        item(R.id.rv_sticker_type, 1).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("Plant", ((TextView) buy.findViewById(R.id.buy_title)).getText().toString());
        buy.findViewById(R.id.buy_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(asked[0]);
        assertFalse(buy.isShowing());
        // Asking for the purchase does not record it: the dialog closes, but is_buy_key_1 stays
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_buy_key_1", false));
    }

    @Test
    public void packDownloadFromTheEncodedAddressFailsAndOffersItAgain() throws Exception {
        // Type position 3 is a pack that must be downloaded, and its row view is kept so its
        // download icon can be watched.
        View emojis = item(R.id.rv_sticker_type, 3);
        emojis.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // While the attempt runs, a progress dialog shows and the row's download icon is hidden.
        assertEquals(View.GONE, emojis.findViewById(R.id.download).getVisibility());
        // Idle.until waits for the attempt to end. On failure the progress dialog closes, the icon
        // comes back so the download can be tried again, and the pack is not marked downloaded.
        Idle.until(() -> !progress.isShowing());
        assertEquals(View.VISIBLE, emojis.findViewById(R.id.download).getVisibility());
        assertFalse(StickerAssets.isDownloaded(activity, "emojis"));
    }
}
