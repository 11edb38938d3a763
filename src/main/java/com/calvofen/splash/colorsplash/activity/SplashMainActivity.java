/*
 * Opens the colour splash editor on a photo path passed as an extra, loads the bitmap, turns it
 * upright and hands it to ColorSplashView, which owns the painted result. Save passes that result
 * to ResultSaver. A local broadcast with action "receiver_finish" closes the screen, so the
 * receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.calvofen.splash.colorsplash.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.editimage.utils.ResultSaver;
import com.calvofen.splash.colorsplash.R;
import com.calvofen.splash.colorsplash.view.ColorSplashView;

import utils.BitmapLoader;

/**
 * Colour splash editor: the photo turns grey and the finger paints its colours back. Save writes
 * the painted photo and opens the share screen, whose back-to-camera closes this screen.
 */
public class SplashMainActivity extends AppCompatActivity {
    public ColorSplashView colorSplashView;

    /**
     * The path travels under the "image_path" key that onCreate reads back, so both sides must use
     * the same key.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, SplashMainActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity_main);
        colorSplashView = (ColorSplashView) findViewById(R.id.color_splash_view);
        String path = getIntent().getStringExtra("image_path");
        Bitmap bitmap = BitmapLoader.loadBitmap(this, path);
        // An unreadable path ends the screen before any listener or receiver is set up.
        if (bitmap == null) {
            finish();
            return;
        }
        // The EXIF rotation is applied before the view copies the bitmap, so painting and the
        // saved result both use the upright image.
        colorSplashView.setBitmap(ImageUtils.rotateBitmap(ImageUtils.getExifRotation(path), bitmap));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // An enter animation of 0 keeps the screen below still while this one plays its
                // exit animation.
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is the grey copy with the painted strokes, at full image resolution
                // rather than the scaled view size.
                ResultSaver.save(SplashMainActivity.this, colorSplashView.resultBitmap);
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("receiver_finish"));
    }

    /**
     * Fires whenever any screen sends the "receiver_finish" local broadcast.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
