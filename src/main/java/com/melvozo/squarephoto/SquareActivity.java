/*
 * Loads the photo named by the image_path extra, turns it upright by its EXIF angle and hands it
 * to the preview, then pages a ratio panel and a background panel below it. Background picks
 * arrive as local broadcasts. The receiver clears the selection in the two lists not picked, then
 * sends the colour or decoded bitmap to the preview. Save passes the preview's composed bitmap to
 * ResultSaver. The receiver is registered in onCreate only after the photo loads, and it is
 * unregistered in onDestroy.
 */
package com.melvozo.squarephoto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.base.common.util.ImageUtils;
import com.brinelin.imageeditlibrary.editimage.utils.ResultSaver;
import com.melvozo.squarephoto.adapter.FragmentAdapter;
import com.melvozo.squarephoto.ui.BackgroundPanel;
import com.melvozo.squarephoto.ui.RatioPanel;
import com.melvozo.squarephoto.ui.SquarePreviewView;

import java.util.ArrayList;
import java.util.List;

import utils.BitmapLoader;

/**
 * Square photo: the photo in a frame of the chosen ratio on a chosen background. The pages hold
 * the ratio list and the background lists, whose picks arrive here as local broadcasts. Save writes
 * the framed photo and opens the share screen, whose back-to-camera closes this screen.
 */
public class SquareActivity extends AppCompatActivity {
    public SquarePreviewView previewView;
    /**
     * The receiver reads adapters that backgroundPanel creates in its own onCreateView.
     */
    public RatioPanel ratioPanel = new RatioPanel();
    public BackgroundPanel backgroundPanel = new BackgroundPanel();

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, SquareActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_activity_main);
        previewView = (SquarePreviewView) findViewById(R.id.preview_view);
        String path = getIntent().getStringExtra("image_path");
        Bitmap photo = BitmapLoader.loadBitmap(this, path);
        // A photo that cannot be decoded closes the screen at once, before any listener or
        // receiver is set up.
        if (photo == null) {
            finish();
            return;
        }
        // Rotation is applied before the preview gets the photo, so frame fitting uses the upright
        // width and height.
        previewView.setPhoto(ImageUtils.rotateBitmap(ImageUtils.getExifRotation(path), photo));
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(ratioPanel);
        pages.add(backgroundPanel);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentAdapter(getSupportFragmentManager(), pages));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves what getResultBitmap draws at the photo's own resolution, not the
                // on-screen preview.
                ResultSaver.save(SquareActivity.this, previewView.getResultBitmap());
            }
        });
        IntentFilter filter = new IntentFilter("set_background_color");
        filter.addAction("set_background_gradient");
        filter.addAction("set_background_texture");
        filter.addAction("receiver_finish");
        // One receiver handles the three background actions and receiver_finish, which closes this
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(backgroundReceiver, filter);
    }

    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("receiver_finish".equals(action)) {
                finish();
                return;
            }
            // Clears the selection in every list except the one picked, so only one of colour,
            // gradient and texture shows as selected. A colour pick, for example, clears gradient
            // and texture and leaves the colour position alone.
            if (!"set_background_color".equals(action)) {
                // -1 marks that no colour is selected.
                backgroundPanel.colorAdapter.selectedPosition = -1;
                backgroundPanel.colorAdapter.notifyDataSetChanged();
            }
            if (!"set_background_gradient".equals(action)) {
                backgroundPanel.gradientAdapter.clearSelection();
            }
            if (!"set_background_texture".equals(action)) {
                backgroundPanel.textureAdapter.clearSelection();
            }
            if ("set_background_color".equals(action)) {
                // The colour extra defaults to white when it is missing.
                previewView.setBackgroundColorValue(intent.getIntExtra("color", Color.WHITE));
            } else if ("set_background_gradient".equals(action)) {
                previewView.setBackgroundImage(BitmapFactory.decodeFile(intent.getStringExtra("gradient")), false);
            } else {
                previewView.setBackgroundImage(BitmapFactory.decodeFile(intent.getStringExtra("texture")), true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backgroundReceiver);
    }
}
