/*
 * Tests the first-run agreement screen. Its two in-text links open HelpActivity on the terms page
 * and the privacy page. Its start button records that the agreement was accepted and moves on to
 * SplashActivity, and a later launch goes there directly.
 */
package com.ss.phont.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.ss.phont.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void linksOpenTermsAndPrivacyPages() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.privacy_text);
        // The loop pairs spans with pages by index, so the terms link must come back first.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"file:///android_asset/terms.html", "file:///android_asset/privacy.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
            // Building HelpActivity from the started intent shows that the intent alone decides
            // which page the WebView loads.
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
            assertEquals(pages[i], shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void startStoresFlagAndLaterLaunchesSkipTheAgreement() {
        PrivacyActivity first = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        first.findViewById(R.id.privacy_start).performClick();
        // A missing key would read as the default true, so false proves the flag was written.
        assertFalse(first.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Only create() is called because the second instance must forward to SplashActivity from
        // onCreate, using the flag the first one stored.
        PrivacyActivity later = Robolectric.buildActivity(PrivacyActivity.class).create().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
