/*
 * Answers device-wide camera questions through static android.hardware.Camera calls and holds no
 * state of its own; camera ids run from 0 to getNumberOfCameras() minus one.
 */
package com.ss.phont.Preview;

import android.hardware.Camera;

/**
 * What the device tells of its cameras.
 */
public class CameraControllerManager {
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public boolean isBackFacing(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}
