package image.beauty.com.colordemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import view.BlurView;

/**
 * Shape blur: the photo in a BlurView, sharp inside the movable mask and blurred around it.
 */
public class BlurPhotoActivity extends AppCompatActivity {
    public BlurView blurView;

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
                finish();
            }
        });
    }
}
