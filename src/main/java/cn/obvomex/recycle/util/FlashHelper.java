/*
 * Drives the camera flash as a light by running a preview on an off-screen texture. Failures reach
 * the caller's LifecycleCallback through onStop and a completed switch-off through onStart; turnOn
 * reports nothing when it works. release frees both the camera and the texture, so the next init
 * opens a fresh camera.
 */
package cn.obvomex.recycle.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import cn.obvomex.recycle.callback.LifecycleCallback;

/**
 * Keeps one Camera for the whole process in static fields. init must run before turnOn
 * or turnOff, which do nothing while camera is null.
 */
public class FlashHelper {

    /**
     * Null until init opens it and again after release; turnOn and turnOff check it first.
     */
    private static Camera camera        = null;
    /**
     * Overwritten from the camera on each switch, so no earlier copy is reused.
     */
    private static Camera.Parameters parameters = null;
    /**
     * Created on the first turnOn and kept until release, so later switches reuse it.
     */
    private static SurfaceTexture texture = null;

    public static void init(Context context, LifecycleCallback callback) {
        // Without the flash feature the callback hears onStop at once and no camera is opened.
        if (!hasFlash(context)) {
            callback.onStop();
            return;
        }

        // A second init keeps the camera already open instead of opening another.
        if (camera == null) {
            try {
                // Camera.open() takes the first back-facing camera; if the camera is busy it
                // throws, and that failure reaches onStop.
                camera = Camera.open();
            } catch (Exception e) {
                callback.onStop();
                e.printStackTrace();
            }
        }
    }

    public static void turnOn(LifecycleCallback callback) {
        if (camera == null) return;

        try {
            // A dummy texture lets the preview run without a visible surface
            if (texture == null) {
                texture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(texture);

            parameters = camera.getParameters();
            // Only a camera that reports a flash mode is reconfigured; otherwise the preview still
            // starts with the light unchanged.
            if (parameters != null && parameters.getFlashMode() != null) {
                // Torch keeps the light on steadily; when it is not offered, FLASH_MODE_ON with
                // infinity focus is set instead.
                if (parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                }
                camera.setParameters(parameters);
            }

            camera.startPreview();
        } catch (Exception e) {
            // Any failure, including an IOException from setPreviewTexture, goes to onStop while
            // the camera stays open.
            callback.onStop();
            e.printStackTrace();
        }
    }

    public static void turnOff(LifecycleCallback callback) {
        if (camera != null) {
            try {
                parameters = camera.getParameters();
                if (parameters != null && parameters.getFlashMode() != null) {
                    // The flash goes off before the preview stops, and onStart runs only when both
                    // succeed.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
                camera.stopPreview();
                callback.onStart();
            } catch (Exception e) {
                callback.onStop();
                e.printStackTrace();
            }
        }
    }

    public static void release() {
        if (camera != null) {
            try {
                // If release throws, camera keeps its reference, so a later init will not open a
                // new one.
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Freed even when the camera was already null.
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /**
     * Asks the package manager for the flash feature without touching the camera.
     */
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
