/*
 * Shows the prime subscription screen. Tapping Subscribe starts the billing flow for prime_month,
 * and when the result code is not OK it writes the not-purchased message into the result text.
 */
package com.ss.phont;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.abeauty.camerwzl.R;
import com.android.billingclient.api.BillingClient;

/**
 * The prime offer that every prime button opens (the broadcast show_prime_view, received by CameraApplication): the
 * monthly subscription and its Subscribe button, which asks Play Billing and says when the purchase did not go
 * through.
 */
public class PrimeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime);
        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK the screen is left unchanged. Every other response code shows the message,
                // and a later tap can try again.
                if (new BillingClient().launchBillingFlow(PrimeActivity.this, "prime_month") != BillingClient.BillingResponseCode.OK) {
                    ((TextView) findViewById(R.id.prime_result)).setText(R.string.prime_not_purchased);
                }
            }
        });
    }
}
