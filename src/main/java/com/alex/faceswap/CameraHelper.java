/*
 * Applies Camera.Parameters rules through one shared instance. Three flash presets all go through
 * setFlash, a display angle comes from the screen rotation and the sensor's mounting, and two
 * pickers choose from the camera's supported sizes. No state is kept, so the methods can be called
 * in any order on an open camera.
 */
package com.alex.faceswap;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera settings of the face swap camera: the flash for the shot, the display orientation and
 * the preview and picture sizes.
 */
public class CameraHelper {
    private static final CameraHelper INSTANCE = new CameraHelper();

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    /** Flash off for the shot (flash button state 0). */
    public void setCameraMode(Camera camera) {
        setFlash(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Flash lit for the shot (state 1, torch). */
    public void setPreviewMode(Camera camera) {
        setFlash(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Flash when needed (state 2, auto). */
    public void setFaceMode(Camera camera) {
        setFlash(camera, Camera.Parameters.FLASH_MODE_AUTO);
    }

    private void setFlash(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A camera with no flash (null list) or without this mode keeps its parameters unchanged
        // instead of failing.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Turns the preview to the screen's rotation, mirrored for a front camera.
     */
    public void attachCamera(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angle is negated. Example: sensor 270 and screen
            // 90 give (360 - 0) % 360 = 0; sensor 270 and screen 0 give 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Example: back sensor 90 with the screen at 0 gives 90, and with the screen at 90
            // gives 0.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The largest 4:3 size, or the largest size when none is 4:3.
     */
    public Camera.Size getBestPictureSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            // Area picks the fallback. Width picks among 4:3 sizes, since 4:3 sizes of equal width
            // have equal area.
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            // Exact integer 4:3 test: 4000 x 3000 passes (12000 = 12000) and 4000 x 2250 does not.
            // An empty list returns null.
            if (size.width * 3 == size.height * 4 && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * For a portrait view of width x height: the landscape size whose ratio is closest to
     * height / width, the one closest in height to the view's width among equals.
     */
    public static Camera.Size getBestPreviewSize(int width, int height, List<Camera.Size> sizes) {
        // Sizes are landscape, so the portrait view's height / width is compared with size.width /
        // size.height. Example: a 1080 x 1920 view gives about 1.778; 1920 x 1080 matches with a
        // height gap of 0 and beats 1280 x 720 (gap 360).
        double target = (double) height / width;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestHeightDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / size.height - target);
            int heightDiff = Math.abs(size.height - width);
            // Ratio gaps within 0.01 count as equal, and then the height gap decides. Each
            // accepted size resets the reference, so the winner can drift from the strictly
            // closest ratio. An empty list returns null.
            if (ratioDiff < bestRatioDiff - 0.01
                || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && heightDiff < bestHeightDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestHeightDiff = heightDiff;
            }
        }
        return best;
    }
}
