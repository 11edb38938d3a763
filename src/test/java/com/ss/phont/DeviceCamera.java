/*
 * Stands in for android.hardware.Camera as a Robolectric shadow. install() registers a back camera
 * as id 0 and a front one as id 1. getParameters adds to Robolectric's parameters the values a
 * phone reports, and takePicture returns a JPEG of one colour at once. Tests name this class in
 * @Config and call install() before building the activity.
 */
package com.ss.phont;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera (host side): Robolectric's camera with the settings a phone reports (white balance, scene,
 * ISO, zoom, video stabilization) and a JPEG for each photo taken.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
    /** Colour of the photos the camera takes. */
    public static int photoColor = 0xff3366cc;
    /** Size of the photos this camera takes. */
    public int photoWidth = 64;
    /**
     * Size is held per camera object; 64x48 is a 4:3 photo whose centre pixel is (32, 24).
     */
    public int photoHeight = 48;

    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // Values are added only while "zoom-supported" is missing, so later calls keep the zoom
        // and modes the app has set since instead of resetting them.
        if (parameters.get("zoom-supported") == null) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "3");
            parameters.set("zoom-ratios", "100,150,200,300");
            parameters.set("zoom", "0");
            parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight,incandescent");
            parameters.set("scene-mode-values", "auto,night,sunset,hdr");
            parameters.set("iso-values", "auto,100,200,400");
            parameters.set("flash-mode-values", "off,auto,on,torch");
            // Exposure runs from -4 to 4 in steps of 0.5, that is from -2.0 to +2.0 EV.
            parameters.set("min-exposure-compensation", "-4");
            parameters.set("max-exposure-compensation", "4");
            parameters.set("exposure-compensation-step", "0.5");
            parameters.set("video-stabilization-supported", "true");
            parameters.set("auto-exposure-lock-supported", "true");
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The shutter and raw callbacks are never called, and the camera argument is null. The
        // JPEG, at quality 95, is delivered within the call itself.
        Bitmap bitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(photoColor);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
