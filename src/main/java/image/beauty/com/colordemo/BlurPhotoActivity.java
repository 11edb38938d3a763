/*
 * Hosts a BlurView for one picture whose path arrives in the "image_path" extra that launch
 * writes. Back closes the screen without saving, and save hands the view's current result bitmap
 * to ResultSaver. For as long as the screen exists, it listens for the local broadcast action
 * "receiver_finish" and closes itself when that arrives. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package image.beauty.com.colordemo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.utils.ResultSaver;

import view.BlurView;

/**
 * Shape blur: the photo in a BlurView, sharp inside the movable mask and blurred around it. Save
 * writes the picture and opens the share screen, whose back-to-camera closes this screen.
 */
public class BlurPhotoActivity extends AppCompatActivity {
    public BlurView blurView;

    /**
     * Puts the path under the "image_path" key, the same key onCreate reads back.
     */
    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, BlurPhotoActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colordemo_activity_blur);
        blurView = (BlurView) findViewById(R.id.blur_view);
        blurView.setSrcPath(getIntent().getStringExtra("image_path"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving anything.
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is fetched only when save is tapped, so it reflects the mask as it
                // stands at that moment.
                ResultSaver.save(BlurPhotoActivity.this, blurView.getResultBitmap());
            }
        });
        // The action string must match what the sender broadcasts, and LocalBroadcastManager
        // delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("receiver_finish"));
    }

    /**
     * Created together with the activity object, so it already exists by the time onCreate
     * registers it.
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
        // Matches the registration in onCreate; without it, the manager would keep holding this
        // receiver, and through it the finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
