/*
 * Preview screen between taking a photo and making the swap. It shows the saved file, then either
 * closes or forwards the photo path and the template choice to the result screen.
 */
package com.alex.faceswap;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.abeauty.camerwzl.R;

/**
 * Shows the photo just taken by SimpleCameraActivity (IMG_PATH, PIC_WIDTH x PIC_HEIGHT). Retake
 * goes back to the camera; use opens FaceSwapResultActivity with the photo as the face
 * (img_coming_from 1) and the template the camera was opened for.
 */
public class ShowPicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        final Intent intent = getIntent();
        final String imagePath = intent.getStringExtra("IMG_PATH");
        // The photo is shown at the size it was taken: the screen's width and its 3:4 height.
        ImageView picView = (ImageView) findViewById(R.id.show_pic_img);
        // Missing size extras default to 0, which gives a zero-size view.
        picView.setLayoutParams(new LinearLayout.LayoutParams(intent.getIntExtra("PIC_WIDTH", 0),
            intent.getIntExtra("PIC_HEIGHT", 0)));
        // decodeFile loads the file at full size and returns null when it can't read it, which
        // leaves the view empty.
        picView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.show_pic_retake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish comes before overridePendingTransition, so the exit animation applies to
                // this close.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        findViewById(R.id.show_pic_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent(ShowPicActivity.this, FaceSwapResultActivity.class);
                result.putExtra("img_coming_from", 1);
                result.putExtra("IMG_PATH", imagePath);
                // Defaults used when the incoming intent lacks them: choosed_type 1 and
                // tabfragment 3.
                result.putExtra("choosed_type", intent.getIntExtra("choosed_type", 1));
                result.putExtra("tabfragment", intent.getIntExtra("tabfragment", 3));
                startActivity(result);
                overridePendingTransition(R.anim.activity_in, 0);
                // Finished after starting the result screen, so going back from there does not
                // return here.
                finish();
            }
        });
    }
}
