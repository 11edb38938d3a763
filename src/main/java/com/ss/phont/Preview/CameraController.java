/*
 * Wraps one android.hardware.Camera, opened in the constructor, together with its id and a
 * video-mode flag that CameraPreview.openCamera sets. pausePreview and resumePreview only stop and
 * start the camera's preview, and release stops the preview before freeing the camera.
 */
package com.ss.phont.Preview;

import android.hardware.Camera;

/**
 * One opened camera (android.hardware.Camera) and its preview.
 */
public class CameraController {
    public final Camera camera;
    private final int cameraId;
    public boolean videoMode;

    public CameraController(int cameraId) {
        this.cameraId = cameraId;
        // Camera.open throws a RuntimeException when the camera cannot be opened, so a controller
        // never exists without an open camera.
        camera = Camera.open(cameraId);
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getZoom() {
        return camera.getParameters().getZoom();
    }

    public void pausePreview() {
        camera.stopPreview();
    }

    public void resumePreview() {
        camera.startPreview();
    }

    public void release() {
        camera.stopPreview();
        camera.release();
    }
}
