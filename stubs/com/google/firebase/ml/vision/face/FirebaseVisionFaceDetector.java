/*
 * Stand-in for Firebase ML Kit's on-device face detector
 * (com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector), which Maven Central does not
 * serve. It finds the box of skin-coloured pixels in the bitmap and places a standard face outline
 * in it: the 131 ALL_POINTS contour points in ML Kit's order (face 0-35, left brow top 36-40 and
 * bottom 41-45, right brow 46-50 / 51-55, left eye 56-71, right eye 72-87, upper lip top 88-98 and
 * bottom 99-107, lower lip top 108-116 and bottom 117-125, nose bridge 126-127, nose bottom
 * 128-130). "Left" is the side with the smaller x. No skin box gives no face.
 */
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {
    private boolean closed;

    /**
     * Options are not read, so contours always come back; the real detector returns them only when
     * ALL_CONTOURS is set.
     */
    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
    }

    /**
     * Detection runs on the calling thread before the task is returned; the real detector works in
     * the background and completes the task later.
     */
    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed || image == null || image.getBitmap() == null || image.getBitmap().isRecycled()) {
            return new Task<List<FirebaseVisionFace>>(null, new IllegalStateException("no image"));
        }
        List<FirebaseVisionFace> faces = new ArrayList<>();
        float[] box = findSkinBox(image.getBitmap());
        if (box != null) {
            faces.add(new FirebaseVisionFace(outline(box[0], box[1], box[2] - box[0], box[3] - box[1])));
        }
        return new Task<>(faces, null);
    }

    public void close() throws IOException {
        closed = true;
    }

    /** Box {left, top, right, bottom} of the skin-coloured samples, or null when under 2% are skin. */
    private static float[] findSkinBox(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One sample every hundredth of the shorter side: a 640x480 bitmap gives step 4, so
        // 160x120 = 19200 samples.
        int step = Math.max(1, Math.min(w, h) / 100);
        int left = w, top = h, right = -1, bottom = -1, skin = 0, total = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                total++;
                int c = bitmap.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                if (r > 95 && g > 40 && b > 20 && r > g && r > b
                        && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15) {
                    skin++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No face unless at least one sample in 50 is skin, e.g. 384 of 19200, and the box spans 8
        // pixels each way; the real detector uses a trained model, not skin colour.
        if (skin * 50 < total || right - left < 8 || bottom - top < 8) {
            return null;
        }
        return new float[]{left, top, right + step, bottom + step};
    }

    private static List<FirebaseVisionPoint> outline(float left, float top, float width, float height) {
        List<float[]> unit = new ArrayList<>();
        // face oval, clockwise from the top of the forehead
        for (int i = 0; i < 36; i++) {
            double a = Math.toRadians(-90 + i * 10);
            unit.add(new float[]{(float) (0.5 + 0.5 * Math.cos(a)), (float) (0.5 + 0.5 * Math.sin(a))});
        }
        // brows: top then bottom, left to right
        for (float cx : new float[]{0.3f, 0.7f}) {
            for (int i = 0; i < 5; i++) {
                unit.add(new float[]{cx - 0.12f + i * 0.06f, 0.29f - (i == 2 ? 0.02f : (i == 1 || i == 3) ? 0.01f : 0f)});
            }
            for (int i = 0; i < 5; i++) {
                unit.add(new float[]{cx - 0.12f + i * 0.06f, 0.32f});
            }
        }
        // eyes: 16 points clockwise from the outer-left corner (4 = top, 8 = right, 12 = bottom)
        for (float cx : new float[]{0.3f, 0.7f}) {
            for (int i = 0; i < 16; i++) {
                double a = Math.toRadians(180 + i * 22.5);
                unit.add(new float[]{(float) (cx + 0.1 * Math.cos(a)), (float) (0.42 + 0.04 * Math.sin(a))});
            }
        }
        // lips: upper top (11) and upper bottom (9), lower top (9) and lower bottom (9)
        lipArc(unit, 11, 0.35f, 0.65f, 0.75f, -0.04f);
        lipArc(unit, 9, 0.37f, 0.63f, 0.76f, -0.01f);
        lipArc(unit, 9, 0.37f, 0.63f, 0.76f, 0.01f);
        lipArc(unit, 9, 0.37f, 0.63f, 0.76f, 0.05f);
        // nose bridge (2) and nose bottom (3)
        unit.add(new float[]{0.5f, 0.42f});
        unit.add(new float[]{0.5f, 0.55f});
        unit.add(new float[]{0.44f, 0.6f});
        unit.add(new float[]{0.5f, 0.62f});
        unit.add(new float[]{0.56f, 0.6f});

        List<FirebaseVisionPoint> points = new ArrayList<>();
        for (float[] p : unit) {
            points.add(new FirebaseVisionPoint(left + p[0] * width, top + p[1] * height, 0f));
        }
        return points;
    }

    /** count points from x0 to x1 on a parabola through y at the ends and y + bulge in the middle */
    private static void lipArc(List<float[]> unit, int count, float x0, float x1, float y, float bulge) {
        for (int i = 0; i < count; i++) {
            float t = i / (float) (count - 1);
            float k = 1 - (2 * t - 1) * (2 * t - 1);
            unit.add(new float[]{x0 + (x1 - x0) * t, y + bulge * k});
        }
    }
}
