/*
 * Builds a black full-screen ImageView and decodes the file named in the intent at a reduced size.
 * It then turns the picture by its EXIF orientation and closes on a tap.
 */
package com.base.common.imageanim;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.base.common.util.ImageUtils;

/**
 * Shows the saved picture full screen (extra "image_file"); a tap closes it.
 */
public class PicViewActivity extends Activity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        String path = getIntent().getStringExtra("image_file");
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the size, so the sample size can be chosen before any
            // pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int longest = Math.max(metrics.widthPixels, metrics.heightPixels);
            options.inSampleSize = 1;
            // Doubles the sample size while the halved image still reaches the screen's longer
            // side. A 4000×3000 photo on a 1080×1920 screen stops at 2, giving 2000×1500.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longest) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // A file that can't be decoded gives null, which rotateBitmap passes through, leaving
            // the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(ImageUtils.rotateBitmap(ImageUtils.getExifRotation(path), bitmap));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Zero animations make the close instant.
                overridePendingTransition(0, 0);
            }
        });
    }
}
