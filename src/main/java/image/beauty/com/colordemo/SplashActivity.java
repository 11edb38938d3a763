package image.beauty.com.colordemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import view.SplashView;

/**
 * Shape splash: the photo in a SplashView, in colour inside the movable mask and grey around it.
 */
public class SplashActivity extends AppCompatActivity {
    public SplashView splashView;

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colordemo_activity_splash);
        splashView = (SplashView) findViewById(R.id.splash_view);
        splashView.setSrcPath(getIntent().getStringExtra("image_path"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
