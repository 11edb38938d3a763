/*
 * Builds download URLs for sticker zip archives and reports whether a pack is available offline,
 * which needs both a file in the app's private sticker folder and a default-preference string
 * stored under the pack's name.
 */
package com.ss.phont.Sticker;

import android.content.Context;
import android.preference.PreferenceManager;

import com.base.common.util.StringDecoder;

import java.io.File;

public final class StickerAssets {

	public static final String baseUrl = StringDecoder.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqKifuV0MDnt2");
	/**
	 * Slot 0 holds a placeholder, so packs start at index 1: getZipUrl(1) appends plant.zip to
	 * baseUrl.
	 */
	public static final String[] zipNames = {"null", "plant.zip", "article.zip", 
		"emojis.zip", "face.zip", "glass.zip", "heart.zip", "shines.zip", "stars.zip"
	};
	
	public static String getZipUrl(int index) {
		return baseUrl + zipNames[index];
	}
	
	public static boolean isDownloaded(Context context, String stickerName) {
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(stickerName, null);
		return (new File(getStickerDir(context) + File.separator + stickerName)).exists() && value != null;
	}

	public static String getStickerDir(Context context) {
		return context.getFilesDir() + "/Scamera/Sticker";
	}

}
