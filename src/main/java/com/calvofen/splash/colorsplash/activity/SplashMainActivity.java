package com.calvofen.splash.colorsplash.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.base.common.util.ImageUtils;
import com.calvofen.splash.colorsplash.R;
import com.calvofen.splash.colorsplash.view.ColorSplashView;

import utils.BitmapLoader;

/**
 * Colour splash editor: the photo turns grey and the finger paints its colours back.
 */
public class SplashMainActivity extends AppCompatActivity {
    public ColorSplashView colorSplashView;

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
        if (bitmap == null) {
            finish();
            return;
        }
        colorSplashView.setBitmap(ImageUtils.rotateBitmap(ImageUtils.getExifRotation(path), bitmap));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
    }
}
