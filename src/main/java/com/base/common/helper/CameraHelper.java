/*
 * Finishes the calling activity with a fixed result code and an Intent that carries a fixed
 * action.
 */
package com.base.common.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Goes back to the camera from a picker: the picker closes with the camera result, and the
 * screens under it close in turn until the camera shows.
 */
public class CameraHelper {
    public static final int RESULT_GO_TO_CAMERA = 18;
    public static final String ACTION_GO_TO_CAMERA = "go_to_camera_action";

    public static void openCamera(Activity activity) {
        // The result must be set before finish so that the caller's onActivityResult receives it.
        activity.setResult(RESULT_GO_TO_CAMERA, new Intent(ACTION_GO_TO_CAMERA));
        activity.finish();
    }
}
