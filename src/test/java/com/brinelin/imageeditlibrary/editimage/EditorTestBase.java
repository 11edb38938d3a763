/*
 * Shared setup for the editor tests. openEditor writes the test picture to the cache folder,
 * points outputFile at out/IMG_1.jpg under the external files folder, and starts EditImageActivity
 * with the path extras. It then waits in started() until the picture is decoded. commit and idle
 * let tests wait for the editor's main-thread and background work, and native graphics mode makes
 * the bitmaps hold real pixels that tests can read.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.base.common.Idle;
import com.base.common.PhotoEditApplication;
import com.brinelin.imageeditlibrary.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens the editor on a 200x100 picture, red on the left half and blue on the right, as the
 * picker hands it over (file path and output path extras).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PhotoEditApplication.class)
public abstract class EditorTestBase {
    /**
     * Set by openEditor; tests compare saved paths and files against it.
     */
    protected File outputFile;

    protected static File writePicture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        // The clip limits the blue fill to x from 100 to 199, so (10, 50) stays red and (150, 50)
        // turns blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the exact colours, so tests can compare decoded pixels for equality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected EditImageActivity openEditor() throws Exception {
        File picture = writePicture("picked.png");
        // The editor writes saved results here; the path's folder is inside the app's external
        // files folder.
        outputFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "out/IMG_1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class);
        intent.setAction("null");
        intent.putExtra("file_path", picture.getPath());
        intent.putExtra("extra_output", outputFile.getPath());
        intent.putExtra("image_from_where", "gallery");
        return started(Robolectric.buildActivity(EditImageActivity.class, intent).setup().get());
    }

    protected static EditImageActivity started(final EditImageActivity activity) throws Exception {
        // The bitmap loads after the activity is set up, so tests only touch the editor once
        // sourceBitmap is set.
        Idle.until(() -> activity.sourceBitmap != null);
        return activity;
    }

    /** Taps the commit button and waits until the applied picture is back on the main screen. */
    protected static Bitmap commit(EditImageActivity activity) throws Exception {
        // The check compares references, so commit must replace sourceBitmap with a new object and
        // return to mode 0 before the wait ends.
        Bitmap before = activity.sourceBitmap;
        activity.findViewById(R.id.btn_commit).performClick();
        Idle.until(() -> activity.sourceBitmap != before && activity.currentMode == 0);
        return activity.sourceBitmap;
    }

    protected static void idle() throws Exception {
        // 20 rounds of a 10 ms real sleep plus 100 ms of looper time, about 200 ms real and 2 s on
        // the looper clock. The sleeps let background threads progress between rounds.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
