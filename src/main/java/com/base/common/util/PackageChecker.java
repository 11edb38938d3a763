/*
 * Compares a package name with five fixed constants. Every check calls equals on the constant, so
 * a null name gives false, except in checkPackage, which gives true. Many methods are aliases of
 * the same three base checks, so changing one base check changes every method that calls it.
 * goShop is separate: it opens a store link, first in the store app and then in any handler.
 */
package com.base.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells the sister camera apps apart by package name; the screens show their ads, prime entry and
 * store links by it.
 */
public class PackageChecker {
    public static final String CAMERA_X = "com.phont.zxl";
    public static final String MIX_CAMERA = "com.camera.mix.camera";
    public static final String ONE_S10_CAMERA = "com.camera.one.s10.camera";
    public static final String S9_CAMERA = "com.camera.s9.camera";
    public static final String PRIME = "com.example.prime";

    /**
     * Base check for CAMERA_X. isFirstAdFreePackage, isZxlApp and every check from isPrimePackage
     * to isAddressPackage return exactly this.
     */
    public static boolean isCameraX(String packageName) {
        return CAMERA_X.equals(packageName);
    }

    /**
     * Base check for MIX_CAMERA, used by the Mix, ad-free and allowed checks.
     */
    public static boolean isMixCamera(String packageName) {
        return MIX_CAMERA.equals(packageName);
    }

    /**
     * Base check for ONE_S10_CAMERA, used by the One, S10, hidden-prime and variant checks.
     */
    public static boolean isOneS10Camera(String packageName) {
        return ONE_S10_CAMERA.equals(packageName);
    }

    // The three apps that show no banner on the save and share screens.
    public static boolean isFirstAdFreePackage(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean isSecondAdFreePackage(String packageName) {
        return isMixCamera(packageName);
    }

    public static boolean isThirdAdFreePackage(String packageName) {
        return isOneS10Camera(packageName);
    }

    public static boolean isZxlApp(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean isMixApp(String packageName) {
        return isMixCamera(packageName);
    }

    public static boolean isOneApp(String packageName) {
        return isOneS10Camera(packageName);
    }

    public static boolean isOneS10(String packageName) {
        return isOneS10Camera(packageName);
    }

    public static boolean isPrimePackage(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean isPackageValid(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean isPrimeSupported(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean usesStartupAds(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean isAddressPackage(String packageName) {
        return isCameraX(packageName);
    }

    public static boolean hidesPrimeEntrance(String packageName) {
        return isOneS10Camera(packageName);
    }

    public static boolean isAdFreePackage(String packageName) {
        return isMixCamera(packageName);
    }

    public static boolean isAdFreeVariant(String packageName) {
        return isOneS10Camera(packageName);
    }

    /**
     * True for either of the two packages; isNoAdsApp gives the same answer.
     */
    public static boolean isPackageAllowed(String packageName) {
        return isMixCamera(packageName) || isOneS10Camera(packageName);
    }

    public static boolean isNoAdsApp(String packageName) {
        return isMixCamera(packageName) || isOneS10Camera(packageName);
    }

    /** The paid app, which has every filter and no prime banner. */
    public static boolean isPrimeApp(String packageName) {
        return PRIME.equals(packageName);
    }

    /**
     * Gives the same answer as isPrimeApp.
     */
    public static boolean isFullVersion(String packageName) {
        return isPrimeApp(packageName);
    }

    /** False only for the s9 camera, which has its own editor menu. */
    public static boolean checkPackage(String packageName) {
        // A null name counts as passing.
        return !S9_CAMERA.equals(packageName);
    }

    /** Opens a store listing: the Play app when it takes the link, else any handler. */
    public static void goShop(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.android.vending");
        // NEW_TASK lets a context that is not an activity start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets any app that handles the URL take it; if none does,
            // nothing opens and no error reaches the caller.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
