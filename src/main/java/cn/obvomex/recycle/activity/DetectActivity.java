/*
 * Runs a timed chain of device checks, records each outcome in one ordered map, and shows them in
 * a list under a progress view until the total reaches 100. A Handler created in init() schedules
 * ten quick checks 500 ms to 9 s apart and the back-camera step at 10 s. From then on, each
 * recording method (the add*Result and showGpsResult methods) posts the next check 1200 ms later:
 * back camera, front camera, speaker, call, then earpiece, microphone and Bluetooth, then Wi-Fi,
 * GPS, compass, gyroscope and flash. Checks that need a permission, a system dialog or
 * CameraActivity pause the chain, and onRequestPermissionsResult or onActivityResult resumes it.
 * Each result adds to the shared progress field and notifies the listeners, and the
 * ProgressUpdater redraws the list and saves everything once progress equals exactly 100.
 */
package cn.obvomex.recycle.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.adapter.DetectInfoAdapter;
import cn.obvomex.recycle.bean.DetectInfo;
import cn.obvomex.recycle.bean.DetectResult;
import cn.obvomex.recycle.callback.LifecycleCallback;
import cn.obvomex.recycle.callback.ProgressListener;
import cn.obvomex.recycle.callback.RequestCallback;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.dialog.AlertHelper;
import cn.obvomex.recycle.dialog.DetectionDialog;
import cn.obvomex.recycle.util.DensityUtil;
import cn.obvomex.recycle.util.DeviceInfo;
import cn.obvomex.recycle.util.FileUtil;
import cn.obvomex.recycle.util.FlashHelper;
import cn.obvomex.recycle.util.NetworkUtil;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.util.SensorUtil;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.widget.DetectView;
import cn.obvomex.recycle.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Every field here is touched only from the main thread: lifecycle callbacks, click listeners and
 * the Handler created in init() all run there. No lock is needed as long as that holds.
 */
public class DetectActivity extends BaseActivity {

	/**
	 * 前置Camera的请求ID
	 */
	public static final int REQUEST_FRONT_CAMERA = 1;

	/**
	 * 后置Camera的请求ID
	 */
	public static final int REQUEST_BACK_CAMERA = 2;

	/**
	 * Boolean extra. When true, onCreate shows the result list saved by an earlier run and runs no
	 * checks.
	 */
	public static final String INTENT_FROM_WEB = "from_web";

	// permission
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 3;
	public static final int REQUEST_CODE_ASK_CAMEAR = 4;
	/**
	 * Used with startActivityForResult for the Bluetooth-enable request, not with a permission
	 * request. All request codes 1 to 7 must stay distinct, because onRequestPermissionsResult and
	 * onActivityResult each branch on a single code.
	 */
	public static final int REQUEST_CODE_ASK_BLUETOOTH = 5;
	public static final int REQUEST_CODE_ASK_GPS = 6;
	public static final int REQUEST_CODE_ASK_WIFI = 7;

	/**
	 * File in the app cache directory where saveResults writes the finished DetectResult. The
	 * INTENT_FROM_WEB path of onCreate reads it back from here.
	 */
	private String cachePath;

	private ListView listView;
	private DetectInfoAdapter adapter;
	private Button nextButton;
	private RelativeLayout topLayout;
	private TextView backView;
	private ImageView rotateIcon;
	private DetectView detectView;

	private Context context;
	private Camera camera;

	/**
	 * Ordered by first insertion. A check that records under an existing key replaces the value
	 * but keeps its position, so the list order stays the order in which the checks first
	 * finished.
	 */
	private LinkedHashMap<String, DetectInfo> resultMap = new LinkedHashMap<String, DetectInfo>();

	/**
	 * Running total from 0 to 100. The ten early checks add 4 each (40). Back camera and front
	 * camera add 8 each (56). Speaker adds 4 (60) and call adds 8 (68). Earpiece, microphone,
	 * Bluetooth, Wi-Fi, GPS, compass, gyroscope and flash add 4 each, which gives 100 when every
	 * check records exactly once.
	 */
	private int progress = 0;
	private AnimatorSet animatorSet = new AnimatorSet();
	/**
	 * Stays null on the INTENT_FROM_WEB path, because init() is never called there. That is why
	 * onBackPressed and onDestroy test it before use.
	 */
	private Handler handler;
	/**
	 * The back-camera step. Every check, this one and each later chained step, is posted on
	 * handler, so cancelling from the back dialog or destroying removes them all.
	 */
	private Runnable backCameraTask;

	/**
	 * Kept in a field so that addCallResult can close the call dialog when the result arrives by a
	 * path other than the dialog itself.
	 */
	private DetectionDialog callDialog;

	/**
	 * 更新进度条
	 */
	private ArrayList<ProgressListener> progressListeners = new ArrayList<ProgressListener>();

	/**
	 *
	 * activity创建时回调
	 *
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which loadViewLayout performs, so
		// it comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		addProgressListener(new ProgressUpdater());
		context = this;
		cachePath = getCacheDir().getAbsolutePath() + File.separator + "detectResult.file";
		// nextButton must already be bound by findViewById() at this point. The button stays
		// disabled until progress reaches 100 or saved results are shown.
		disableNextButton();
		// The saved file is read and cast without a null check, so this path assumes an earlier
		// run reached 100 and wrote cachePath.
		if (getIntent().getBooleanExtra(INTENT_FROM_WEB, false)) {
			DetectResult lastResult = (DetectResult) FileUtil.readObject(cachePath);
			showResults(lastResult.getList());
			return;
		}
		init();
	}//Of onCreate

	/**
	 *
	 * 初始化
	 *
	 */
	private void init() {
		// Resets the progress view to 0. The rotation animator spins the icon through 360 degrees
		// every 3 s and repeats until endAnimator() stops it.
		progress = 0;
		detectView.setProgress(progress);
		ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0, 360);
		rotateAnim.setDuration(3000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		animatorSet.play(rotateAnim);
		animatorSet.start();
		// Created on the main thread, so every posted check runs on the main thread. The delays
		// are counted from this moment: checkModel runs at 0.5 s, and checkProximity runs at 9 s.
		handler = new Handler();
		// ----------- 常规硬件信息 ------------------
		handler.postDelayed(new Runnable() {
			public void run() {
				checkModel();
			}
		}, 500);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkStorage();
			}
		}, 1000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkSystem();
			}
		}, 2000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkCpu();
			}
		}, 3000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkInnerMemory();
			}
		}, 4000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkDisplay();
			}
		}, 5000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkMultiTouch();
			}
		}, 6000);
		// ----------- sensor ---------------
		handler.postDelayed(new Runnable() {
			public void run() {
				checkLightSensor();
			}
		}, 7000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkAccelerometer();
			}
		}, 8000);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkProximity();
			}
		}, 9000);
		backCameraTask = new Runnable() {
			public void run() {
				checkBackCamera();
			}
		};
		// The rest of the chain has no fixed times. Each later step is posted 1200 ms after the
		// previous result is recorded.
		handler.postDelayed(backCameraTask, 10000);
	}//Of init

	/**
	 *
	 * 启动音频检测任务
	 *
	 */
	private void startAudioChecks(){
		// Called 1200 ms after addCallResult. The earpiece check runs right away and the
		// microphone check 1.2 s later. Bluetooth follows at 2.4 s, and its result goes on to
		// schedule Wi-Fi.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkEarpiece();
			}
		}, 0);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkMicrophone();
			}
		}, 1200);
		handler.postDelayed(new Runnable() {
			public void run() {
				checkBluetooth();
			}
		}, 2400);
	}

	/**
	 *
	 * 禁用下一步按钮
	 *
	 */
	private void disableNextButton(){
		// On its own method so that onCreate can lock the button before any result exists.
		nextButton.setEnabled(false);
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.lv_detect);
		nextButton = (Button) findViewById(R.id.button_next);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
		backView = (TextView) findViewById(R.id.tv_back);
		detectView = (DetectView) findViewById(R.id.detect_view);
		rotateIcon = (ImageView) findViewById(R.id.iv_roate);
	}

	@Override
	public void adapteScreen() {
		// Only below KitKat, where the translucent status bar set in onCreate is not applied. On
		// those versions the top block's height has the status bar height subtracted from it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			LogUtil.showToast("statusBarHeight " + statusBarHeight);
			// When the height is reported as 0, a 25 dp bar is assumed instead. The top block then
			// gets 271 - 25, which is about 246 dp worth of pixels.
			if (statusBarHeight == 0) {
				statusBarHeight = DensityUtil.dip2px(this, 25);
			}
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			param.height = DensityUtil.dip2px(this, 271) - statusBarHeight;
			topLayout.setLayoutParams(param);
		}
	}

	@Override
	public void setListener() {
		nextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// finish() removes this screen, so Back from DetectScreenActivity does not return
				// to a finished run.
				startActivity(new Intent(DetectActivity.this, DetectScreenActivity.class));
				finish();
			}
		});
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_detect);
	}

	private ArrayList<DetectInfo> mergeResults(LinkedHashMap<String, DetectInfo> newMap) {
		// putAll overwrites matching keys in resultMap. The returned list holds only newMap's
		// values, in newMap's own order.
		resultMap.putAll(newMap);
		ArrayList<DetectInfo> listHardware = new ArrayList<DetectInfo>();
		for (DetectInfo hardwareInfo : newMap.values()) {
			listHardware.add(hardwareInfo);
		}
		return listHardware;
	}//Of mergeResults

	@Override
	public void onBackPressed() {
		final AlertHelper.AlertBuilder alert = new AlertHelper.AlertBuilder(DetectActivity.this);
		// Pressing "取消检测" opens MainActivity and empties the Handler queue, which drops every
		// pending check and chained step, then finishes. Pressing "继续检测" only closes the dialog,
		// and queued checks keep running.
		alert.setMessage("检测正在进行，是否取消检测？").setNegativeButton("取消检测", new OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
				startActivity(new Intent(DetectActivity.this, MainActivity.class));
				if (handler != null) {
					handler.removeCallbacksAndMessages(null);
				}
				finish();
			}
		}).setPositiveButton("继续检测", new OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
			}
		}).setTitle("取消检测提醒");
		alert.setCancelable(true);
		alert.show();
	}//Of onBackPressed

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the spinner after a pause unless it is already running or progress has reached
		// 100, where the run is finished.
		if (!animatorSet.isRunning()) {
			if (progress < 100) {
				animatorSet.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the camera and the flash, stops the spinner, drops the listeners so no
		// progress update reaches the views after this point, and removes the queued checks.
		super.onDestroy();
		// camera is never assigned in this class, so this only matters if it is set elsewhere.
		// FlashHelper.release() is still called here in case a flash check was interrupted.
		if (camera != null) {
			camera.release();
		}
		FlashHelper.release();
		endAnimator();
		clearProgressListeners();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}//Of onDestroy

	/**
	 *
	 * 添加进度任务监听器
	 *
	 * @param pl
	 */
	private void addProgressListener(final ProgressListener pl){
		progressListeners.add(pl);
	}

	/**
	 *
	 * 清空进度任务监听器数组
	 *
	 */
	private void clearProgressListeners(){
		progressListeners.clear();
	}//Of clearProgressListeners

	/**
	 *
	 * 停止动画
	 *
	 */
	private void endAnimator() {
		// Posted to the UI thread so that AnimatorSet.end() runs on the thread that started the
		// animation, whichever thread calls this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (animatorSet.isRunning()) {
					animatorSet.end();
				}
			}
		});
	}//Of endAnimator

	/**
	 *
	 * 检测机器型号
	 *
	 */
	private void checkModel() {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)) {
			resultMap.put("model", new DetectInfo(R.drawable.ic_yellow, "机器型号", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("model", new DetectInfo(R.drawable.ic_yellow, "机器型号", model, R.drawable.ic_detect_ok, 0));
		}
		// Each early check adds 4 and notifies every listener. After the tenth one
		// (checkProximity) the total is 40.
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkModel

	/**
	 *
	 * 检测机器存储大小
	 *
	 */
	private void checkStorage() {
		// The value is the storage bucket with "G" appended. For example, a bucket of 64 gives
		// "64G".
		String storage = DeviceInfo.getExternalStorageBucket() + "G";
		if (TextUtils.isEmpty(storage)) {
			resultMap.put("memory", new DetectInfo(R.drawable.ic_green, "存储容量", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("memory", new DetectInfo(R.drawable.ic_green, "存储容量", storage, R.drawable.ic_detect_ok, 0));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkStorage

	/**
	 *
	 * 检测操作系统版本
	 *
	 */
	private void checkSystem() {
		String system = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(system)) {
			resultMap.put("system", new DetectInfo(R.drawable.ic_blue, "操作系统", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("system", new DetectInfo(R.drawable.ic_blue, "操作系统", system, R.drawable.ic_detect_ok, 0));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkSystem

	/**
	 *
	 * 检测机器CPU
	 *
	 */
	private void checkCpu() {
		String cpu = Build.CPU_ABI;
		if (TextUtils.isEmpty(cpu)) {
			resultMap.put("cpu", new DetectInfo(R.drawable.ic_purper, "CPU", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("cpu", new DetectInfo(R.drawable.ic_purper, "CPU", cpu, R.drawable.ic_detect_ok, 0));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkCpu

	/**
	 *
	 * 检测机型内存大小
	 *
	 */
	private void checkInnerMemory() {
		String ramSize = DeviceInfo.getTotalMemory(this);
		if (TextUtils.isEmpty(ramSize)) {
			resultMap.put("innerMemory", new DetectInfo(R.drawable.ic_yellow, "内存", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("innerMemory", new DetectInfo(R.drawable.ic_yellow, "内存", ramSize, R.drawable.ic_detect_ok, 0));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkInnerMemory

	/**
	 *
	 * 检测屏幕分辨率
	 *
	 */
	private void checkDisplay() {
		String resolution = DeviceInfo.getScreenResolution(this);
		if (TextUtils.isEmpty(resolution)) {
			resultMap.put("display", new DetectInfo(R.drawable.ic_green, "屏幕分辨率", "无法读取", R.drawable.ic_without_permission, 0));
		} else {
			resultMap.put("display", new DetectInfo(R.drawable.ic_green, "屏幕分辨率", resolution, R.drawable.ic_detect_ok, 0));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkDisplay

	/**
	 *
	 * 检测多点触摸
	 *
	 */
	private void checkMultiTouch() {
		// Unlike the text checks above, the sensor checks store a non-zero result id. saveResults
		// and showResults later collect these ids.
		if (SensorUtil.hasMultiTouch(this)) {
			resultMap.put("multiTouch", new DetectInfo(R.drawable.ic_blue, "多点触控", "支持", R.drawable.ic_detect_ok, 17100));
		} else {
			resultMap.put("multiTouch", new DetectInfo(R.drawable.ic_blue, "多点触控", "不支持", R.drawable.ic_detect_error, 17101));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkMultiTouch

	/**
	 *
	 * 检测光线传感器
	 *
	 */
	private void checkLightSensor() {
		if (SensorUtil.hasLightSensor(this)) {
			resultMap.put("light", new DetectInfo(R.drawable.ic_yellow, "光线传感器", "支持", R.drawable.ic_detect_ok, 17120));
		} else {
			resultMap.put("light", new DetectInfo(R.drawable.ic_yellow, "光线传感器", "不支持", R.drawable.ic_detect_error, 17121));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkLightSensor

	/**
	 *
	 * 检测加速度传感器
	 *
	 */
	private void checkAccelerometer() {
		if (SensorUtil.hasAccelerometer(this)) {
			resultMap.put("accelerometer", new DetectInfo(R.drawable.ic_green, "加速度传感器", "支持", R.drawable.ic_detect_ok, 17130));
		} else {
			resultMap.put("accelerometer", new DetectInfo(R.drawable.ic_green, "加速度传感器", "不支持", R.drawable.ic_detect_error, 17131));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkAccelerometer

	/**
	 *
	 * 检测距离传感器
	 *
	 */
	private void checkProximity() {
		if (SensorUtil.hasProximity(this)) {
			resultMap.put("proximity", new DetectInfo(R.drawable.ic_blue, "距离传感器", "支持", R.drawable.ic_detect_ok, 17140));
		} else {
			resultMap.put("proximity", new DetectInfo(R.drawable.ic_blue, "距离传感器", "不支持", R.drawable.ic_detect_error, 17141));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkProximity

	/**
	 *
	 * 检测后置相机
	 *
	 */
	private void checkBackCamera() {
		boolean hasPermission = DeviceInfo.hasCameraPermission(this);
		// hasBack is only evaluated when permission is already held. Without permission the check
		// falls into the block below and either asks for permission or records 10102.
		boolean hasBack = hasPermission && DeviceInfo.hasCamera(this);
		if (!hasPermission || !hasBack) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
					if (permission != PackageManager.PERMISSION_GRANTED) {
						// Asking for permission stops the chain here. The answer arrives in
						// onRequestPermissionsResult under REQUEST_CODE_ASK_CAMEAR, which either
						// runs this check again or records 10102.
						ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMEAR);
					} else {
						// Permission is granted but the device reports no back camera, so 10102 is
						// recorded and the chain continues.
						LogUtil.showToast("wrong camera");
						addBackCameraResult("", R.drawable.ic_no_premission, 10102);
					}
				} else {
					addBackCameraResult("", R.drawable.ic_no_premission, 10102);
				}
			} catch (Exception e) {
				addBackCameraResult("", R.drawable.ic_no_premission, 10102);
			}
			return;
		}
		try {
			// CameraActivity is launched only while this activity is on top. This keeps it from
			// opening after the user has left the screen.
			boolean ok = DeviceInfo.isTopActivity(context, DetectActivity.class.getName());
			// The test runs in CameraActivity, and its answer arrives in onActivityResult with
			// REQUEST_BACK_CAMERA. When ok is false, 10102 is recorded and the chain goes on.
			if (ok) {
				Intent intent = new Intent();
				intent.setClass(this, CameraActivity.class);
				intent.putExtra("camera_type", CameraInfo.CAMERA_FACING_BACK);
				intent.putExtra("title", "后置摄像头-检测");
				startActivityForResult(intent, REQUEST_BACK_CAMERA);
			} else {
				addBackCameraResult("", R.drawable.ic_no_premission, 10102);
			}
		} catch (Exception e) {
			addBackCameraResult("", R.drawable.ic_no_premission, 10102);
		}
	}//Of checkBackCamera

	/**
	 *
	 * 检测前置相机
	 *
	 */
	private void checkFrontCamera() {
		// Every failed precondition records 10112 and continues the chain through
		// addFrontCameraResult: missing permission, no front camera, not on top, or an exception.
		// There is no permission request on this path.
		try {
			boolean hasPermission = DeviceInfo.hasCameraPermission(this);
			if (!hasPermission) {
				addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
				return;
			}
			boolean hasFront = DeviceInfo.hasFrontCamera(this);
			if (!hasFront) {
				addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
				return;
			}
			boolean ok = DeviceInfo.isTopActivity(context, DetectActivity.class.getName());
			if (ok) {
				Intent intent = new Intent();
				intent.setClass(this, CameraActivity.class);
				intent.putExtra("camera_type", CameraInfo.CAMERA_FACING_FRONT);
				intent.putExtra("title", "前置摄像头-检测");
				startActivityForResult(intent, REQUEST_FRONT_CAMERA);
			} else {
				addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
			}
		} catch (Exception e) {
			addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
		}
	}//Of checkFrontCamera

	/**
	 *
	 * 检测扬声器
	 *
	 */
	private void checkSpeaker() {
		// The dialog's onSuccess records a pass (12100) and onStart records a failure (12101).
		// onError records nothing, so in that case checkCallFunction is never scheduled.
		DetectionDialog speakerDialog = new DetectionDialog(DetectActivity.this, "扬声器—检测", true, new RequestCallback() {

			@Override
			public void onSuccess() {
				addSpeakerResult("", R.drawable.ic_detect_ok, 12100);
			}//Of onSuccess

			@Override
			public void onStart() {
				addSpeakerResult("", R.drawable.ic_detect_error, 12101);
			}//Of onStart

			@Override
			public void onError() {
			}//Of onError

		});
		// Cancel and outside touches are turned off, so the dialog can only close through its own
		// callbacks.
		speakerDialog.setCancelable(false);
		speakerDialog.setCanceledOnTouchOutside(false);
		speakerDialog.show();
	}//Of checkSpeaker

	/**
	 *
	 * 检测通话功能
	 *
	 */
	private void checkCallFunction() {
		// onSuccess records 11100 and onStart records 11101. onError tries to place a call and
		// asks for CALL_PHONE permission first on Android 6 and later.
		callDialog = new DetectionDialog(DetectActivity.this, "通话功能—检测", false, new RequestCallback() {

			@Override
			public void onSuccess() {
				addCallResult("", R.drawable.ic_detect_ok, 11100);
			}//Of onSuccess

			@Override
			public void onStart() {
				addCallResult("", R.drawable.ic_detect_error, 11101);
			}//Of onStart

			@Override
			public void onError() {
				// If the call is started, no result is recorded here. Only a thrown exception
				// records 11102, in this handler or in callEmergencyNumber.
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
						if (permission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
						} else {
							callEmergencyNumber();
						}
					} else {
						callEmergencyNumber();
					}
				} catch (Exception e) {
					ToastUtil.showToast("请检查通话权限！");
					addCallResult("", R.drawable.ic_no_premission, 11102);
				}
			}//Of onError

		});
		callDialog.setCanceledOnTouchOutside(false);
		callDialog.setCancelable(false);
		callDialog.show();
	}//Of checkCallFunction

	/**
	 *
	 * 检测听筒
	 *
	 */
	private void checkEarpiece() {
		// The earpiece and microphone checks do not schedule a next step. startAudioChecks has
		// already posted Bluetooth, which continues the chain.
		if (DeviceInfo.isSupported()) {
			resultMap.put("earpiece", new DetectInfo(R.drawable.ic_purper, "听筒", "", R.drawable.ic_detect_ok, 12110));
		} else {
			resultMap.put("earpiece", new DetectInfo(R.drawable.ic_purper, "听筒", "", R.drawable.ic_detect_error, 12111));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkEarpiece

	/**
	 *
	 * 检测麦克风
	 *
	 */
	private void checkMicrophone() {
		if (DeviceInfo.isAvailable()) {
			resultMap.put("microphone", new DetectInfo(R.drawable.ic_yellow, "麦克风", "", R.drawable.ic_detect_ok, 12120));
		} else {
			resultMap.put("microphone", new DetectInfo(R.drawable.ic_yellow, "麦克风", "", R.drawable.ic_no_premission, 12122));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of checkMicrophone

	/**
	 *
	 * 检测蓝牙
	 *
	 */
	private void checkBluetooth() {
		try {
			boolean hasBluetooth = DeviceInfo.hasBluetooth(this);
			if (!hasBluetooth) {
				addBluetoothResult("", R.drawable.ic_detect_error, 13101);
				return;
			}
			// An enabled adapter passes at once (13100). Otherwise the system enable dialog opens,
			// and onActivityResult records the outcome with REQUEST_CODE_ASK_BLUETOOTH.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter.isEnabled()) {
				addBluetoothResult("", R.drawable.ic_detect_ok, 13100);
			} else {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent, REQUEST_CODE_ASK_BLUETOOTH);
			}
		} catch (Exception e) {
			addBluetoothResult("", R.drawable.ic_detect_error, 13101);
		}
	}//Of checkBluetooth

	/**
	 *
	 * 检测WIFI
	 *
	 */
	private void checkWifi() {
		try {
			if (DeviceInfo.hasWifi(this)) {
				// Wi-Fi already on is a pass (13110). Wi-Fi turned off is switched on here. Any
				// exception, or no Wi-Fi hardware, records 13111.
				WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
				if (wifiManager.isWifiEnabled()) {
					addWifiResult("", R.drawable.ic_detect_ok, 13110);
				} else {
					// On Android 6 and later, ACCESS_FINE_LOCATION is requested before Wi-Fi is
					// switched on. The return stops the chain until onRequestPermissionsResult
					// handles REQUEST_CODE_ASK_WIFI.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
						if (permission != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_WIFI);
							return;
						}
					}
					// Sleeps 1.5 s on the handler's thread after enabling Wi-Fi, then reads the
					// connection info. A non-null value records 13110, and null records 13112.
					wifiManager.setWifiEnabled(true);
					Thread.sleep(1500);
					if (wifiManager.getConnectionInfo() != null) {
						addWifiResult("", R.drawable.ic_detect_ok, 13110);
					} else {
						addWifiResult("", R.drawable.ic_no_premission, 13112);
					}
				}
			} else {
				addWifiResult("", R.drawable.ic_detect_error, 13111);
			}
		} catch (Exception e) {
			addWifiResult("", R.drawable.ic_detect_error, 13111);
		}
	}//Of checkWifi

	/**
	 *
	 * 检测GPS
	 *
	 */
	private void checkGps() {
		// Without a GPS provider, 13121 is recorded. With one, the outcome depends on whether GPS
		// is enabled: 13120 if it is, 13122 if it is off or the check throws. Android 6 and later
		// must hold ACCESS_FINE_LOCATION first.
		boolean ok = DeviceInfo.hasGpsProvider(context);
		if (ok) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					// The chain pauses here until onRequestPermissionsResult handles
					// REQUEST_CODE_ASK_GPS, which makes the same enabled check.
					ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_GPS);
				} else {
					try {
						boolean statu = NetworkUtil.isGpsEnabled(context);
						if (statu) {
							showGpsResult(R.drawable.ic_detect_ok, 13120);
						} else {
							ToastUtil.showToast("请打开GPS！");
							showGpsResult(R.drawable.ic_no_premission, 13122);
						}
					} catch (Exception e) {
						showGpsResult(R.drawable.ic_no_premission, 13122);
					}
				}
			} else {
				try {
					boolean statu = NetworkUtil.isGpsEnabled(context);
					if (statu) {
						showGpsResult(R.drawable.ic_detect_ok, 13120);
					} else {
						ToastUtil.showToast("请打开GPS！");
						showGpsResult(R.drawable.ic_no_premission, 13122);
					}
				} catch (Exception e) {
					showGpsResult(R.drawable.ic_no_premission, 13122);
				}
			}
		} else {
			showGpsResult(R.drawable.ic_detect_error, 13121);
		}
	}//Of checkGps

	/**
	 *
	 * 返回检测GPS结果
	 *
	 * @param status
	 * @param code
	 */
	private void showGpsResult(final int status, final int code){
		// GPS uses this method instead of an add*Result method. It takes no description, and it
		// schedules the compass check.
		resultMap.put("gps", new DetectInfo(R.drawable.ic_purper, "GPS", "", status, code));
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				checkCompass();
			}
		}, 1200);
	}//Of showGpsResult

	/**
	 *
	 * 检测指南针
	 *
	 */
	private void checkCompass() {
		// Compass and gyroscope each record a result and then post the next step themselves,
		// because they have no add*Result method.
		if (SensorUtil.hasCompass(this)) {
			resultMap.put("compass", new DetectInfo(R.drawable.ic_yellow, "指南针", "", R.drawable.ic_detect_ok, 11110));
		} else {
			resultMap.put("compass", new DetectInfo(R.drawable.ic_yellow, "指南针", "", R.drawable.ic_detect_error, 11111));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				checkGyroscope();
			}
		}, 1200);
	}//Of checkCompass

	/**
	 *
	 * 检测陀螺仪
	 *
	 */
	private void checkGyroscope() {
		if (SensorUtil.hasGyroscope(this)) {
			resultMap.put("gyroscope", new DetectInfo(R.drawable.ic_green, "陀螺仪", "", R.drawable.ic_detect_ok, 11120));
		} else {
			resultMap.put("gyroscope", new DetectInfo(R.drawable.ic_green, "陀螺仪", "", R.drawable.ic_detect_error, 11121));
		}
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				checkFlash();
			}
		}, 1200);
	}//Of checkGyroscope

	/**
	 *
	 * 检测闪光灯
	 *
	 */
	private void checkFlash() {
		// Without camera permission, the flash records 10122 and the run ends at 100 without
		// trying the light.
		boolean hasPermission = DeviceInfo.hasCameraPermission(this);
		if (!hasPermission) {
			ToastUtil.showToast("请检查闪光灯权限！");
			addFlashResult("", R.drawable.ic_no_premission, 10122);
			return;
		}
		boolean ok = DeviceInfo.hasFlash(this);
		if (ok) {
			try {
				// The init and turnOn callbacks record a failure (10121) on onStop. The turnOff
				// callback records a pass (10120) on onStart, or a failure on onStop. A failed
				// turnOn releases the camera, so turnOff then records nothing and the flash adds 4
				// to progress only once.
				FlashHelper.init(context, new LifecycleCallback() {
					@Override
					public void onStart() {
					}//Of onStart

					@Override
					public void onStop() {
						addFlashResult("", R.drawable.ic_detect_error, 10121);
					}//Of onStop
				});
				FlashHelper.turnOn(new LifecycleCallback() {
					@Override
					public void onStart() {
					}//Of onStart

					@Override
					public void onStop() {
						FlashHelper.release();
						addFlashResult("", R.drawable.ic_detect_error, 10121);
					}//Of onStop
				});
				// When this is true, the light stays on for 1 s before turnOff is called. The
				// sleep runs on the handler's thread.
				boolean flashlightSlow = DeviceInfo.isSamsung();
				if (flashlightSlow) {
					Thread.sleep(1000);
				}
				FlashHelper.turnOff(new LifecycleCallback() {
					@Override
					public void onStart() {
						addFlashResult("", R.drawable.ic_detect_ok, 10120);
					}//Of onStart

					@Override
					public void onStop() {
						addFlashResult("", R.drawable.ic_detect_error, 10121);
					}//Of onStop
				});
			} catch (Exception e) {
				addFlashResult("", R.drawable.ic_detect_error, 10121);
				LogUtil.logThrowable(e);
			} finally {
				// The finally block releases the flash on every path, whether the test passed,
				// failed or threw.
				FlashHelper.release();
			}
		} else {
			//无闪光灯
			addFlashResult("", R.drawable.ic_detect_error, 10121);
		}
	}//Of checkFlash

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		// super is called only after the switch has run. Each case reads grantResults[0], so it
		// depends on the single permission asked for in that request.
		switch (requestCode) {
		case REQUEST_CODE_ASK_CAMEAR:
			// A grant runs checkBackCamera again from the start. This time the permission branch
			// is skipped and CameraActivity can be launched.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkBackCamera();
			} else {
				addBackCameraResult("", R.drawable.ic_no_premission, 10102);
				ToastUtil.showToast("请检查相机权限！");
			}
			break;
		case REQUEST_CODE_ASK_GPS:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					boolean status = NetworkUtil.isGpsEnabled(context);
					if (status) {
						showGpsResult(R.drawable.ic_detect_ok, 13120);
					} else {
						ToastUtil.showToast("请检查GPS权限！");
						showGpsResult(R.drawable.ic_no_premission, 13122);
					}
				} catch (Exception e) {
					ToastUtil.showToast("请检查GPS权限！");
					showGpsResult(R.drawable.ic_no_premission, 13122);
				}
			} else {
				showGpsResult(R.drawable.ic_no_premission, 13122);
				ToastUtil.showToast("请检查GPS权限！");
			}
			break;
		case REQUEST_CODE_ASK_CALL_PHONE:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callEmergencyNumber();
			} else {
				// A refused CALL_PHONE permission only shows a toast and records no call result.
				// The call dialog stays open, and addCallResult is not reached from here.
				ToastUtil.showToast("请检查通话权限！");
			}
			break;
		case REQUEST_CODE_ASK_WIFI:
			// Follows the same steps as the Wi-Fi-off branch of checkWifi: enable, wait 1.5 s,
			// then record 13110 or 13112. A denial records 13112.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
					wifiManager.setWifiEnabled(true);
					Thread.sleep(1500);
					if (wifiManager.getConnectionInfo() != null) {
						addWifiResult("", R.drawable.ic_detect_ok, 13110);
					} else {
						addWifiResult("", R.drawable.ic_no_premission, 13112);
					}
				} catch (Exception e) {
					addWifiResult("", R.drawable.ic_detect_error, 13111);
				}
			} else {
				addWifiResult("", R.drawable.ic_no_premission, 13112);
			}
			break;
		default:
			break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}//Of onRequestPermissionsResult

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 前、后置相机
		if (REQUEST_BACK_CAMERA == requestCode) {
			// A cancelled or failed CameraActivity records 10102, the same code used for missing
			// permission.
			if (resultCode != RESULT_OK) {
				addBackCameraResult("", R.drawable.ic_no_premission, 10102);
			} else {
				// The "qualified" extra: CAMERA_QUALIFIED means a pass, CAMERA_UNQUALIFIED (also the
				// default when the extra is missing) means a failure, and CAMERA_NO_PREMISSION means
				// no permission. Any other value records nothing, so the front-camera check is not
				// scheduled.
				int result = data.getIntExtra(CameraActivity.CAMERA_is_QUALIFIED, CameraActivity.CAMERA_UNQUALIFIED);
				if (CameraActivity.CAMERA_QUALIFIED == result) {
					addBackCameraResult("", R.drawable.ic_detect_ok, 10100);
				} else if (CameraActivity.CAMERA_UNQUALIFIED == result) {
					addBackCameraResult("", R.drawable.ic_detect_error, 10101);
				} else if (CameraActivity.CAMERA_NO_PREMISSION == result) {
					addBackCameraResult("", R.drawable.ic_no_premission, 10102);
					ToastUtil.showToast("请检查相机权限！");
				}
			}
		} else if (REQUEST_FRONT_CAMERA == requestCode) {
			// The front camera mirrors the back-camera handling with codes 10110, 10111 and 10112.
			// Recording a result schedules the speaker check.
			if (resultCode != RESULT_OK) {
				addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
			} else {
				int result = data.getIntExtra(CameraActivity.CAMERA_is_QUALIFIED, CameraActivity.CAMERA_UNQUALIFIED);
				if (CameraActivity.CAMERA_QUALIFIED == result) {
					addFrontCameraResult("", R.drawable.ic_detect_ok, 10110);
				} else if (CameraActivity.CAMERA_UNQUALIFIED == result) {
					addFrontCameraResult("", R.drawable.ic_detect_error, 10111);
				} else if (CameraActivity.CAMERA_NO_PREMISSION == result) {
					ToastUtil.showToast("请检查相机权限！");
					addFrontCameraResult("", R.drawable.ic_no_premission, 10112);
				}
			}
		} else if (REQUEST_CODE_ASK_BLUETOOTH == requestCode) {
			// 蓝牙
			if (RESULT_OK == resultCode) {
				// The user agreed to turn Bluetooth on, so the test passes. The adapter is then
				// switched off again, since it was only enabled for this check.
				addBluetoothResult("", R.drawable.ic_detect_ok, 13100);
				// 关掉开启的蓝牙
				final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				adapter.disable();
			} else if (Activity.RESULT_CANCELED == resultCode) {
				addBluetoothResult("", R.drawable.ic_no_premission, 13102);
			}
		}
	}//Of onActivityResult

	/**
	 *
	 * 返回检测相机结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addBackCameraResult(String desc, int status, int code) {
		resultMap.put("backCamera", new DetectInfo(R.drawable.ic_purper, "后置摄像头", desc, status, code));
		// Each camera step adds 8, double the usual 4. With both cameras done the total goes from
		// 40 to 56.
		progress += 8;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// This post is what moves the chain on. Every path through the back-camera check ends here
		// or at a permission or activity request.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkFrontCamera();
			}
		}, 1200);
	}//Of addBackCameraResult

	/**
	 *
	 * 返回检测相机结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addFrontCameraResult(String desc, int status, int code) {
		resultMap.put("frontCamera", new DetectInfo(R.drawable.ic_yellow, "前置摄像头", desc, status, code));
		progress += 8;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// Front camera, whether it passed, failed or was skipped, leads to the speaker dialog 1.2
		// s later.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkSpeaker();
			}
		}, 1200);
	}//Of addFrontCameraResult

	/**
	 *
	 * 返回检测蓝牙的结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addBluetoothResult(String desc, int status, int code) {
		resultMap.put("bluetooth", new DetectInfo(R.drawable.ic_green, "蓝牙", desc, status, code));
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// A Bluetooth result always leads to checkWifi 1.2 s later, including the cancelled case.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkWifi();
			}
		}, 1200);
	}//Of addBluetoothResult

	/**
	 *
	 * 返回检测扬声器的结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addSpeakerResult(String desc, int status, int code) {
		resultMap.put("speaker", new DetectInfo(R.drawable.ic_green, "扬声器", desc, status, code));
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// A speaker result always opens the call dialog 1.2 s later.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkCallFunction();
			}
		}, 1200);
	}//Of addSpeakerResult

	/**
	 *
	 * 返回检测通话的结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addCallResult(String desc, int status, int code) {
		resultMap.put("call", new DetectInfo(R.drawable.ic_blue, "通话功能", desc, status, code));
		progress += 8;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// The result may come from callEmergencyNumber while the dialog is still open. It is
		// closed here so that the chain can go on.
		if(callDialog != null && callDialog.isShowing()){
			callDialog.dismiss();
		}
		// The audio checks start 1.2 s after the call result. Progress stands at 68 at this point.
		handler.postDelayed(new Runnable() {
			public void run() {
				startAudioChecks();
			}
		}, 1200);
	}//Of addCallResult

	/**
	 *
	 * 返回检测wifi的结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addWifiResult(String desc, int status, int code) {
		resultMap.put("wifi", new DetectInfo(R.drawable.ic_blue, "WIFI", desc, status, code));
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
		// Every Wi-Fi result leads to checkGps 1.2 s later.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkGps();
			}
		}, 1200);
	}//Of addWifiResult

	/**
	 *
	 * 返回检测闪光灯结果
	 *
	 * @param desc
	 * @param status
	 * @param code
	 */
	private void addFlashResult(String desc, int status, int code) {
		resultMap.put("flash", new DetectInfo(R.drawable.ic_blue, "闪光灯", desc, status, code));
		// The flash is the last step and schedules nothing. Its 4 should bring progress from 96 to
		// 100, which triggers saving in ProgressUpdater.
		progress += 4;
		for (ProgressListener pl : progressListeners) {
			pl.onProgress(progress);
		}
	}//Of addFlashResult

	/**
	 *
	 * 检测结果存入缓存中
	 *
	 * @param newMap
	 */
	private void saveResults(LinkedHashMap<String, DetectInfo> newMap) {
		// Called with resultMap itself, so the merge changes nothing and the list holds every
		// recorded check in insertion order.
		ArrayList<DetectInfo> list = mergeResults(newMap);
		if (list.size() > 0) {
			DetectResult detectResult = new DetectResult();
			detectResult.setList(list);
			FileUtil.writeObject(detectResult, cachePath);
			// Builds a comma-separated list of the result ids above zero, each followed by a
			// comma. For example, ids 17100, 0 and 12110 give "17100,12110,". Nothing is stored if
			// every id is 0.
			StringBuilder sb = new StringBuilder();
			for (DetectInfo info : list) {
				if (info.getResultId() > 0) {
					sb.append(info.getResultId()).append(",");
				}
			}
			if (sb.length() > 0) {
				PrefsUtil.putString("detect_activity_result", sb.toString());
			}
		}
	}

	/**
	 *
	 * 展示检测结果
	 *
	 * @param list
	 */
	private void showResults(ArrayList<DetectInfo> list) {
		// Used for saved results. It fills the list and marks the run complete without any checks
		// being run.
		adapter = new DetectInfoAdapter(this, list, R.layout.item_detect_options);
		listView.setAdapter(adapter);
		endAnimator();
		detectView.setContent("检测完成");
		detectView.setProgress(100);
		nextButton.setEnabled(true);
		// Stores the same id string that saveResults builds, taken from the saved list.
		StringBuilder sb = new StringBuilder();
		for (DetectInfo info : list) {
			if (info.getResultId() > 0) {
				sb.append(info.getResultId()).append(",");
			}
		}
		if (sb.length() > 0) {
			PrefsUtil.putString("detect_activity_result", sb.toString());
		}
	}//Of showResults

	/**
	 *
	 * 呼叫紧急号码
	 *
	 */
	private void callEmergencyNumber() {
		try {
			// If the call cannot be started, the catch records 11102. Because addCallResult is
			// reached that way, the chain continues even when the call fails.
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:112"));
			startActivity(callIntent);
		} catch (Exception e) {
			ToastUtil.showToast("请检查通话权限！");
			addCallResult("", R.drawable.ic_no_premission, 11102);
		}
	}

	/**
	 *
	 * 更新进度条
	 *
	 */
	class ProgressUpdater implements ProgressListener {

		@Override
		public void onProgress(int progress) {
			// Copies the reported total back into the activity's progress field, so onResume sees
			// the latest value.
			DetectActivity.this.progress = progress;
			// Rebuilds the adapter from the whole map on every update, rather than changing the
			// existing one.
			adapter = new DetectInfoAdapter(DetectActivity.this, mergeResults(resultMap), R.layout.item_detect_options);
			listView.setAdapter(adapter);
			// Scrolls to the newest row, which is the last key inserted into the map.
			listView.setSelection(adapter.getCount() - 1);
			detectView.setProgress(progress);
			// Completion needs exactly 100. A total that goes past 100 without equalling it never
			// saves, stops the spinner or enables the button.
			if (progress == 100) {
				endAnimator();
				saveResults(resultMap);
				detectView.setContent("检测完成");
				nextButton.setEnabled(true);
			}
		}//Of onProgress

	}//Of ProgressUpdater

}//Of DetectActivity
