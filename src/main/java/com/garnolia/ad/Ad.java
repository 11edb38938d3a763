/*
 * Common handle for any network's ad, used to tell its type and to release it.
 */
package com.garnolia.ad;

/**
 * An ad handed out by AdManager.showAd: callers read its type and destroy it when done.
 */
public interface Ad {
    String getAdType();

    void destroy();
}
