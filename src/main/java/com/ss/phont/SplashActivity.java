/*
 * Forwards straight to MainActivity and finishes at once, so this screen is never left on the back
 * stack under the camera.
 */
package com.ss.phont;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the camera screen.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
