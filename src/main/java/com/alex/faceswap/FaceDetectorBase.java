/*
 * Holds public maps for face detection: Firebase vision images keyed by Bitmap, and detected faces
 * keyed by vision image. An atomic flag starts false.
 */
package com.alex.faceswap;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// class containing faces by Google Vision API
public abstract  class FaceDetectorBase<T> {

    private final AtomicBoolean started = new AtomicBoolean(false);

    public HashMap<Bitmap, com.google.firebase.ml.vision.common.FirebaseVisionImage> imagesByBitmap = new HashMap<>();
    public HashMap<com.google.firebase.ml.vision.common.FirebaseVisionImage, com.google.firebase.ml.vision.face.FirebaseVisionFace> facesByImage = new HashMap<>();


}
