/*
 * Tests ShareActivity, which is opened with an image path under "extra_output". savedImage
 * installs FakeMediaStore and writes an 8x8 JPEG to the app's files folder. click zeroes
 * lastClickTime before each tap and returns whatever activity the tap started, or null. The tests
 * check the preview, targeted and general sharing through the media row's URI, the offer screen,
 * and the finish broadcast sent by the home button.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.net.Uri;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.base.common.imageanim.PicViewActivity;
import com.ss.phont.PrimeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity open(File image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("extra_output", image.getAbsolutePath());
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent);
        return controller.setup().get();
    }

    private static File savedImage() throws Exception {
        FakeMediaStore.install();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.jpg");
        FakeMediaStore.jpeg(file, 8, 8);
        return file;
    }

    private static Intent click(ShareActivity activity, int id) {
        // lastClickTime is cleared before each tap, so taps made in quick succession each start
        // from a cleared last-click time.
        activity.lastClickTime = 0;
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewAndSharing() throws Exception {
        File image = savedImage();
        // Instagram installed with an activity that takes a shared image
        ComponentName insta = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(insta);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(insta, send);

        // The media row is added before the activity opens, and the URI it returns is the one the
        // targeted share must carry.
        Uri scanned = FakeMediaStore.add(image.getAbsolutePath(), 1, image.length());
        ShareActivity activity = open(image);
        // The install flag is set off the main thread, so the test polls it with Idle.until rather
        // than idling once.
        Idle.until(() -> activity.hasInstagram);

        Intent preview = click(activity, R.id.profile_image);
        assertEquals(PicViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), preview.getStringExtra("image_file"));

        Intent chooser = click(activity, R.id.instagram);
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.instagram.android", shared.getPackage());
        assertEquals("image/*", shared.getType());
        assertEquals(scanned, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // not installed: no share starts
        assertNull(click(activity, R.id.whatsapp));

        Intent more = click(activity, R.id.more_share);
        Intent anyApp = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, anyApp.getAction());
        // The general share names no package, so any app that accepts it can take it.
        assertNull(anyApp.getPackage());
        assertNotNull(anyApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void primeButtonOpensTheOfferWhosePurchaseIsRefused() throws Exception {
        ShareActivity activity = open(savedImage());
        click(activity, R.id.prime);
        shadowOf(Looper.getMainLooper()).idle();
        // The offer screen is started through the application's context, so it is read from the
        // application's shadow, not the activity's.
        Intent prime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), prime.getComponent().getClassName());
        PrimeActivity offer = Robolectric.buildActivity(PrimeActivity.class, prime).setup().get();
        offer.findViewById(R.id.subscribe).performClick();
        // The subscribe tap shows the refusal text and leaves both stored flags, "is_prime_month"
        // and "is_remove_ad", false.
        assertEquals("The purchase did not go through.", ((TextView) offer.findViewById(R.id.prime_result)).getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(offer).getBoolean("is_prime_month", false));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(offer).getBoolean("is_remove_ad", false));
    }

    @Test
    public void backToHomeClosesTheScreensBehind() throws Exception {
        final List<String> received = new ArrayList<>();
        // A local receiver records every "receiver_finish" broadcast, so the home button's single
        // broadcast can be counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("receiver_finish"));
        ShareActivity activity = open(savedImage());
        click(activity, R.id.back_to_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast arrives, and the share screen itself is finishing too.
        assertEquals(1, received.size());
        assertTrue(activity.isFinishing());
    }
}
