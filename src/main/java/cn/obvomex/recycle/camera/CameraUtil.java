/*
 * Lazily created singleton whose one method turns a camera preview upright by combining the
 * sensor's mounting angle with how far the display is rotated. It looks up the first camera of the
 * requested facing, converts the display rotation to degrees and applies a different formula for a
 * mirrored front camera than for a back one.
 */
package cn.obvomex.recycle.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil {
	private static CameraUtil instance;

	private CameraUtil() {
	}

	public synchronized static CameraUtil getInstance() {
		if (instance == null) {
			instance = new CameraUtil();
		}
		return instance;
	}

	/**
	 * Turns the preview upright for the screen's rotation; cameraType is the facing,
	 * CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT.
	 */
	@SuppressWarnings("deprecation")
	public void setCameraDisplayOrientation(Activity activity, int cameraType, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first camera of the requested facing; if none matches, info keeps the last
		// camera's data, so the rotation is computed for that camera.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraType) {
				break;
			}
		}
		int degrees = 0;
		// Maps the display rotation constant to degrees; ROTATION_0 falls to default and stays 0.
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
		// Front camera with sensor 270 and display at 90: (270 + 90) % 360 = 0, then (360 - 0) %
		// 360 = 0, so the outer modulo keeps 360 from being passed on.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// the front preview is mirrored
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// Back camera with sensor 90: display at 0 gives (90 - 0 + 360) % 360 = 90, display at
			// 90 gives 0; adding 360 keeps the result from going negative.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
