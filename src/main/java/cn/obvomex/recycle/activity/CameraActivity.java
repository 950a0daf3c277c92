/*
 * A test screen that shows a live camera preview and returns a verdict to the activity that
 * started it. onCreate reads the requested facing and title, then init opens a matching camera and
 * starts the preview through startPreview. The SurfaceHolder callbacks and the pause/resume pair
 * keep the single camera field in step with the surface: onPause and surfaceDestroyed release it,
 * and onResume reopens the index init chose. The screen ends only through the two result buttons
 * or a failed camera open, and each of these sets the result before finishing.
 */
package cn.obvomex.recycle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.camera.CameraUtil;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.log.LogUtil;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback{

	public static final String CAMERA_TYPE = "camera_type";
	public static final int BACK_CAMERA = 0;
	public static final int FRONT_CAMERA = 1;
	public static final String REQUEST_KEY_FRONT_CAMERA = "front_camera";
	/**
	 * Values sent back under CAMERA_is_QUALIFIED: the two buttons send QUALIFIED or UNQUALIFIED,
	 * and init sends NO_PREMISSION when opening a camera throws.
	 */
	public static final int CAMERA_QUALIFIED = 100;
	public static final int CAMERA_UNQUALIFIED = 99;
	public static final int CAMERA_NO_PREMISSION = 90;
	public static final String CAMERA_is_QUALIFIED = "qualified";
	
	private Context context;
	private Camera camera;
	
	/**
	 * Overwritten in onCreate from the CAMERA_TYPE extra, which defaults to BACK_CAMERA; any value
	 * other than BACK_CAMERA selects a front-facing camera.
	 */
	private int cameraType = FRONT_CAMERA;
	
	/** Index of the camera that init opened, reopened on resume. */
	private int cameraId;
	
	private Display display;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView qualifiedButton;
	private TextView unqualifiedButton;
	private TextView titleView;
	
	public static final String TITLE = "title";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = CameraActivity.this;
		cameraType = getIntent().getIntExtra(CAMERA_TYPE, BACK_CAMERA);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        display = wm.getDefaultDisplay();
        String title = getIntent().getStringExtra(TITLE);
        // Reads titleView, so findViewById must already have run by this point; a missing or empty
        // TITLE extra falls back to the built-in label.
        if (TextUtils.isEmpty(title)) {
        	titleView.setText("检测");
        } else {
        	titleView.setText(title);
        }
        
		init();
	}
	
	@Override
	public void findViewById() {
		surfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		qualifiedButton = (TextView) findViewById(R.id.tv_qualified);
		unqualifiedButton = (TextView) findViewById(R.id.tv_unqualified);
		titleView = (TextView) findViewById(R.id.tv_title);
	}
	
	@Override
	public void setListener() {
		
		// Both buttons return RESULT_OK and differ only in the value under CAMERA_is_QUALIFIED,
		// which the caller reads in its activity result.
		qualifiedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(CAMERA_is_QUALIFIED, CAMERA_QUALIFIED);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		unqualifiedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(CAMERA_is_QUALIFIED, CAMERA_UNQUALIFIED);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_camera);
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		try {
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
				Camera.getCameraInfo(camIndex, cameraInfo);
				if (cameraType == BACK_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					releaseCamera();
					camera = Camera.open(camIndex);
					cameraId = camIndex;
					startPreview(camera, surfaceHolder);
				} else if(cameraType != BACK_CAMERA && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
					releaseCamera();
					camera = Camera.open(camIndex);
					cameraId = camIndex;
					startPreview(camera, surfaceHolder);
				}
			}
			
		} catch (Exception e) {
			camera = null;
			Intent intent = new Intent();
			intent.putExtra(CAMERA_is_QUALIFIED, CAMERA_NO_PREMISSION);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} finally {
			if (camera == null) {
				finish();
			}
		}
	}
	
	/**
	 * Left empty so the back key does nothing; only the result buttons or a failed open end this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reopens the camera init chose after onPause has released it. surfaceHolder is null only
		// before init has run.
		if (hasCameraFeature(this) && camera == null) {
			camera = openDefaultCamera();
			if (surfaceHolder != null)
				startPreview(camera, surfaceHolder);
		}
	}

	/**
	 * Opens the index stored by init. Any failure, for example the camera being held by another
	 * app, is logged and yields null instead of throwing.
	 */
	private Camera openDefaultCamera() {
		Camera camera = null;
		try{
			camera = Camera.open(cameraId);
		} catch (Exception e) {
			camera = null;
			LogUtil.logDebug("CameraActivity", "Camera is not available (in use or does not exist)");
		}
		return camera;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the camera while paused and leaves the field null, which is the
		// condition onResume checks before reopening.
		releaseCamera();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Does nothing when no camera is held. Otherwise it detaches the preview callback, stops the
	 * preview and releases the camera before clearing the field, so a repeated call is a no-op.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts the preview once the surface exists, using whichever camera init or onResume left
		// in the field.
		startPreview(camera, surfaceHolder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Returns early while the holder has no surface. stopPreview has its own try block so a
		// failure there, such as no preview running, does not skip the restart that applies the
		// new surface size.
		if (surfaceHolder.getSurface() == null)
			return;
		
		try {
			camera.stopPreview();
		} catch (Exception e) {
			
		}
		startPreview(camera, surfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
		// Releases the camera together with the surface; a later surfaceCreated needs onResume to
		// have reopened it.
		surfaceView = null;
	}

	private boolean hasCameraFeature(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	@SuppressWarnings("deprecation")
	private void startPreview(Camera camera, SurfaceHolder surfaceHolder) {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			
			CameraUtil.getInstance().setCameraDisplayOrientation(this, cameraType, camera);
			
			Camera.Parameters parameters = camera.getParameters();
			
			Camera.Size thisPictureSize = parameters.getSupportedPictureSizes().get(0);
			Camera.Size thisPreviewSize = parameters.getSupportedPreviewSizes().get(0);
			
			for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
				Camera.Size size = parameters.getSupportedPictureSizes().get(i);
				if (size.width > thisPictureSize.width) {
					thisPictureSize = size;
				}
				if (size.width == thisPictureSize.width && size.height > thisPictureSize.height) {
					thisPictureSize = size;
				}
			}
			
			for (int i = 0; i < parameters.getSupportedPreviewSizes().size(); i++) {
				Camera.Size size = parameters.getSupportedPreviewSizes().get(i);
				if (size.width > thisPreviewSize.width) {
					thisPreviewSize = size;
				}
				if (size.width == thisPreviewSize.width && size.height > thisPreviewSize.height) {
					thisPreviewSize = size;
				}
			}
			
			// Auto focus is applied only when the camera lists it, because setParameters rejects
			// an unsupported mode.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			
			parameters.setPictureSize(thisPictureSize.width, thisPictureSize.height);
			parameters.setPreviewSize(thisPreviewSize.width, thisPreviewSize.height);
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			
			// Parameters take effect only through setParameters, which runs before startPreview so
			// the chosen sizes apply to this preview.
			camera.setParameters(parameters);
			camera.startPreview();
			
		} catch (Exception e) {
			LogUtil.logDebug("CameraActivity", "Error starting camera preview: " + e.getMessage());
		}
	}

}
