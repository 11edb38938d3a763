/*
 * Process-wide mutable settings kept in static fields and shared without synchronization.
 * BlurStartActivity sets screenDensity, and ImageUtils reads it when decoding.
 */
package com.mibenex.blurphoto.effect;

import java.util.ArrayList;

public final class AppConfig {
	public static boolean enableFeatures = true;
	public static String sourceTag = "projectActivity";
	public static boolean hasShownAd = false;
	public static int screenDensity = 0;
	public static String[] promoPackages = { "me.example.promosaic", "com.photo.collage.photo.grid",
		"com.nice.camera", "com.camera.ocamera" };
	public static String[] promoAppNames = { "Blur Photos", "S Photo Collage", "Nice Camera", "O Camera", };
	public static boolean isProcessing = false;
	public static int selectedTab = 0;
	public static String positionKey = "position";
	public static String imagesKey = "images";
	public static ArrayList<Object> pendingImages = new ArrayList<Object>();
}
