/*
 * Static photo helpers. decodeSampledBitmap decodes a file with a sample size picked from the
 * image size and AppConfig.screenDensity, so that density must be set first. getExifRotation and
 * rotateBitmap read the EXIF rotation and turn the bitmap to match. stackBlur makes two blurPass
 * calls; each pass writes its output transposed, so the second pass covers the original columns
 * and the pixels end up in their first layout.
 */
package com.mibenex.blurphoto.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtils {
	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		// The first decode only fills outWidth and outHeight and allocates no pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int srcWidth = opt.outWidth;
		int srcHeight = opt.outHeight;
		int inSampleSize = 1;
		// The checks run in order and later matches overwrite earlier ones, so the largest
		// threshold crossed wins. For example, at density 320 a 2000x3000 image ends at 4 because
		// its width is over 1500. An image exactly 720 wide and under 1080 high matches no check
		// and keeps 1.
		if (AppConfig.screenDensity < 480) {
			if (srcWidth < 720 && srcHeight < 1080) {
				inSampleSize = 1;
			}
			if (srcWidth > 720 | srcHeight > 1080) {
				inSampleSize = 2;
			}
			if (srcWidth > 1500 | srcHeight > 2000) {
				inSampleSize = 4;
			}
			if (srcWidth > 3000 | srcHeight > 4000) {
				inSampleSize = 6;
			}
		} else {
			if (srcWidth < 1280 && srcHeight < 1500) {
				inSampleSize = 1;
			}
			if (srcWidth > 1280 | srcHeight > 2000) {
				inSampleSize = 2;
			}
			if (srcWidth > 3000 | srcHeight > 4000) {
				inSampleSize = 4;
			}
		}
		opt.inSampleSize = inSampleSize;
		// The second decode builds the real pixels at the chosen sample size; BitmapFactory
		// returns null if the file cannot be decoded.
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// createBitmap moves the rotated result into view, so a 90 or 270 degree turn swaps width
		// and height; the final true turns on filtering.
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	public static int getExifRotation(String filename) {
		try {
			ExifInterface exif = new ExifInterface(filename);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Orientations other than the three plain rotations, such as mirrored ones, give 0.
			int rotationAngle = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;
			return rotationAngle;
		} catch (IOException e) {
			// unreadable file: treat as not rotated
		}
		return 0;

	}

	/**
	 * Box-blurs the bitmap horizontally, then vertically.
	 * Returns null when there is not enough memory.
	 */
	public static Bitmap stackBlur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth();
		int h = sentBitmap.getHeight();
		try {
			// Two full-size int arrays are allocated along with the output bitmap, which is why
			// OutOfMemoryError is caught and null is returned.
			int[] pix = new int[w * h];
			int[] bin = new int[w * h];
			Bitmap bitmap = null;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
			// The body runs once: a row pass from pix into bin, then a pass over bin with width
			// and height swapped, back into pix.
			for (int i = 0; i <= 0; i++) {
				blurPass(pix, bin, w, h, radius);
				blurPass(bin, pix, h, w, radius);
			}
			bitmap.setPixels(pix, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (OutOfMemoryError error) {
		}
		return null;
	}

	// One blur pass over rows; the output is written transposed.
	private static void blurPass(int[] pix, int[] bin, int w, int h, int radius) {
		int wm = w - 1;
		// The table maps a window sum straight to its average: e.g. with radius 2, div is 5 and a
		// sum of 1000 gives 200. The largest sum, 255*div, stays below the table size.
		int div = radius * 2 + 1;
		int[] r = new int[256 * div];
		for (int i = 0; i < r.length; i++) {
			r[i] = i / div;
		}
		int yi = 0;
		int yw = 0;
		int pa, pr;
		for (int y = 0; y < h; y++) {
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Seeds the window for x = 0 with 2*radius+1 pixels; indexes outside the row are
			// clamped to the first or last pixel.
			for (int i = -radius; i <= radius; i++) {
				int p = pix[yw + clampIndex(i, wm)];
				sa += (p >> 24) & 0xff;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			yi = y;
			for (int x = 0; x < w; x++) {
				// yi starts at y and steps by h, so row y is written as column y of an output
				// whose rows have length h.
				bin[yi] = (r[sa] << 24) | (r[sr] << 16) | (r[sg] << 8) | r[sb];
				// Slides the window one step: it adds the pixel entering at x+radius+1 and drops
				// the one leaving at x-radius, both clamped to the row. Each output pixel
				// therefore costs the same work whatever the radius.
				pa = x + radius + 1;
				pa = pa > wm ? wm : pa;
				pr = x - radius;
				pr = pr < 0 ? 0 : pr;
				int p1 = pix[yw + pa];
				int p2 = pix[yw + pr];
				sa += ((p1 >> 24) & 0xff) - ((p2 >> 24) & 0xff);
				sr += ((p1 & 0xff0000) - (p2 & 0xff0000)) >> 16;
				sg += ((p1 & 0xff00) - (p2 & 0xff00)) >> 8;
				sb += (p1 & 0xff) - (p2 & 0xff);
				yi += h;
			}
			yw += w;
		}
	}

	/**
	 * Clamps i to 0..xend, so window positions past either end of the row repeat the edge pixel.
	 */
	private static int clampIndex(int i, int xend) {
		return i < 0 ? 0 : (i > xend ? xend : i);
	}

}
