// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve: a plain
// replacement that lets the app's ad code run. Loads succeed on the main looper; nothing goes over the network.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
