// Stand-in for Google Play Billing (com.android.billingclient), which needs the Play Store and which no registry here
// serves: every purchase flow answers BILLING_UNAVAILABLE, so nothing is ever purchased.
package com.android.billingclient.api;

import android.app.Activity;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public int launchBillingFlow(Activity activity, String sku) {
        return BillingResponseCode.BILLING_UNAVAILABLE;
    }
}
