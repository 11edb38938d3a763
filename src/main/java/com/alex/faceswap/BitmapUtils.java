package com.alex.faceswap;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapUtils {

    private static int sampleSize;
    /**
     * Decodes a down-sampled copy of the given bitmap.
     *
     * @param bitmap The bitmap to be sampled
     * @param reqW The desired width
     * @param reqH The desired height
     * @return the sampled bitmap, or null if the bitmap is invalid
     */
    public static Bitmap decodeSampledBitmap(Bitmap bitmap, int reqW, int reqH) {
        // A null or zero-sized bitmap returns null before any encoding work.
        if (isInvalid(bitmap)) {
            return null;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 100 so BitmapFactory can read its bounds and
        // decode a smaller copy from bytes; JPEG keeps no alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data=baos.toByteArray();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length,options);


        // Calculate inSampleSize
       options.inSampleSize = calculateInSampleSize(options, reqW,reqH);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns a power of two, never below 1. For example, 4000x3000 with a 1000x1000 request gives
     * 2000x1500 at 2, then 1000x750 at 4, so 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                            final int reqWidth,
                                            final int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
       int inSampleSize = 1;

        // Double the sample size until both halved dimensions fit within
        // the requested height and width.
        while (height > reqHeight || width > reqWidth) {
            height >>= 1;
            width >>= 1;
            inSampleSize *= 2;
        }

        return inSampleSize;
    }


    private static boolean isInvalid(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        return false;
    }


    /**
     * Save bitmap in a file and send a media scan broadcast for it.
     */
    public static void saveBitmapToFile(Activity activity, File photo, Bitmap bitmap) throws IOException {
        // Overwrites the file with a JPEG at quality 100; a file that can't be written throws to
        // the caller.
        OutputStream fout = null;
        fout = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
        fout.close();

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile( photo);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Scale bitmap
     */
    public static Bitmap scaleBitmap(Bitmap  sourceBitmap, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio is not kept: 200x100 to 100x100 uses
        // factors 0.5 and 1.0.
        matrix.postScale((float) ((float) width / w), (float) ((float) height / h));
        // Passing true turns on filtering, which smooths the scaled pixels.
        Bitmap newbm = Bitmap.createBitmap(sourceBitmap,0,0,w,h,matrix,true);

        return newbm;
    }

    /**
     * Create a new cropped bitmap.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, final int width, final int height) {
        if (isInvalid(bitmap)) {
            return null;
        }
        // Crops from the top-left corner; width and height must fit inside the bitmap, or
        // createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }


    /**
     * Adds a MediaStore row for the file, then also scans it; an empty path returns at once and
     * any failure is ignored.
     */
    public static void addImageToGallery(final Context context, final String filePath) {

        try {
            if(TextUtils.isEmpty(filePath)){
                return;
            }

            final ContentValues values = new ContentValues(2);
            String  mimeType="";
            if (filePath != null && filePath.length() > 0)
            {
                // The text after the last dot becomes the MIME subtype, so "a.png" gives
                // "image/png"; with no dot or a trailing dot it falls back to jpeg.
                int index = filePath.lastIndexOf('.');
                if (index >= 0 && index < filePath.length() - 1)
                {
                    mimeType =  filePath.substring((index + 1));
                }
            }
            if(TextUtils.isEmpty(mimeType)){
                mimeType = "jpeg";
            }
            values.put("mime_type", "image/" + mimeType);
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // connects to the media scanner and scans the file
            new MediaScanNotifier(context, filePath);
        } catch (final Exception e) {

        }
    }

    /**
     * Connects on construction, scans one file once connected, and disconnects when that scan
     * completes.
     */
    static final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mFile;
        private MediaScannerConnection mMs;

        public MediaScanNotifier(final Context context, final String filePath) {
           mFile = filePath;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer it from the file extension.
            mMs.scanFile(mFile, null);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            mMs.disconnect();
        }
    }



}
