/*
 * Toggles the current pager item in RecentPhotoStore.favoriteImages after a 500 ms debounce. It
 * first reads the item's date added from MediaStore, plus the duration for videos. It then either
 * removes a matching favourite or appends a new Image, and updates favoriteButton and isFavorite
 * on the activity to match. Adding also calls updateFavoriteButton, but removing does not. The
 * video and photo branches repeat the same steps with different tables and columns.
 */
package com.midalia.singleselector;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.midalia.singleselector.util.RecentPhotoStore;
import com.midalia.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Favourite toggle for the current pager item: removes it from RecentPhotoStore.favoriteImages if its path
 * is already there, otherwise adds it.
 */
final class FavoriteClickListener implements View.OnClickListener {

	FavoriteClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (System.currentTimeMillis() - activity.lastClickTime > 500L) {
			// A failing query throws before the favourites list or the button is touched, so
			// neither changes.
			try {
				MobclickAgent.onEvent(activity, "gallery_clikc_collect");
				Image image = new Image();
				int position = activity.pagerHelper.position;
				// An out-of-range position changes nothing except the click time.
				if ((position >= 0) && (position < activity.imagePaths.size())) {
                    activity.currentPath = activity.imagePaths.get(position);
					image.path = activity.currentPath;
					// Any path containing ".mp4" anywhere is treated as a video and looked up with
					// its duration.
					if (activity.currentPath.contains(".mp4")) {
						long addTime = 0;
						long duration = 0;
						String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
						// The whole table is scanned with no selection. If several rows match, the
						// last one's values are kept. If none match, time and duration stay
						// 0.
						Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
						File pathFile = new File(activity.currentPath);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
								if (path.equals(pathFile.getPath())) {
									addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
									duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
								}
							}
							cursor.close();
						}
						// The empty-list branch skips the search and adds directly. It does the
						// same as falling out of the loop with no match.
						if (RecentPhotoStore.favoriteImages.size() > 0) {
							int imagesSize = RecentPhotoStore.favoriteImages.size();
							// The size is read once. That is enough because the loop returns right
							// after its only removal.
							for (int i = 0; i < imagesSize; i++) {
								// already a favourite: remove it and stop here
								if (RecentPhotoStore.favoriteImages.get(i).path.equals(activity.currentPath)) {
									RecentPhotoStore.favoriteImages.remove(i);
									activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
									activity.isFavorite = false;
									// This return skips updateFavoriteButton and the lastClickTime
									// update below.
									return;
								}
							}
							// Reached only when no existing favourite has this path, so this
							// listener never adds a path that is already present.
							image.time = addTime;
							image.duration = duration;
							RecentPhotoStore.favoriteImages.add(image);
							// The icon is set here, and updateFavoriteButton is also called.
							activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
							activity.isFavorite = true;
							activity.updateFavoriteButton();
						} else {
							image.time = addTime;
							image.duration = duration;
							RecentPhotoStore.favoriteImages.add(image);
							activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
							activity.isFavorite = true;
							activity.updateFavoriteButton();
						}
					} else {
						// Photos query the Images table and read only DATA and DATE_ADDED.
						long addTime = 0;
						String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
						Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
						File pathFile = new File(activity.currentPath);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								if (path.equals(pathFile.getPath())) {
									// DATE_ADDED is stored exactly as MediaStore gives it, in
									// seconds since the epoch, with no conversion to milliseconds.
									addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
								}
							}
							cursor.close();
						}
						if (RecentPhotoStore.favoriteImages.size() > 0) {
							int imagesSize = RecentPhotoStore.favoriteImages.size();
							for (int i = 0; i < imagesSize; i++) {
								// already a favourite: remove it and stop here
								if (RecentPhotoStore.favoriteImages.get(i).path.equals(activity.currentPath)) {
									// Same removal as the video branch. The return also skips the
									// click-time stamp.
									RecentPhotoStore.favoriteImages.remove(i);
									activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
									activity.isFavorite = false;
									return;
								}
							}
							image.time = addTime;
							// Still images always store a duration of 0.
							image.duration = 0;
							RecentPhotoStore.favoriteImages.add(image);
							activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
							activity.isFavorite = true;
							activity.updateFavoriteButton();
						} else {
							image.time = addTime;
							image.duration = 0;
							RecentPhotoStore.favoriteImages.add(image);
							activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
							activity.isFavorite = true;
							activity.updateFavoriteButton();
						}
					}
				}
			} catch (Exception ignored) {
			}
			// Exceptions in the toggle are swallowed, and the click time is still updated.
			activity.lastClickTime = System.currentTimeMillis();
		}
	}

	/**
	 * The preview activity whose position, paths, button and favourite flag this listener reads
	 * and sets.
	 */
	final ShowProductionImageActivity activity;
}
