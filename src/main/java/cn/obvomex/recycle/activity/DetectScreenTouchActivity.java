/*
 * A timed touch test: the user lights cells on a DetectTouchView within a 60-second countdown
 * while a pointer animation hints at the gesture. A touch pass code is stored under
 * screen_touch_result when the light count reaches 66; otherwise a fail code is stored when the
 * timer ends or the user confirms leaving. Every outcome then goes through uploadDetectResult.
 * That method combines stored results from earlier steps with device details and sends one
 * request. The reply either opens a WebViewActivity with the returned URL or shows a toast and
 * finishes.
 */
package cn.obvomex.recycle.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.api.RecycleApi;
import cn.obvomex.recycle.call.message.CsDoGetPingguUrl;
import cn.obvomex.recycle.call.message.ScDoGetPingguUrl;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.dialog.AlertHelper;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;
import cn.obvomex.recycle.util.DensityUtil;
import cn.obvomex.recycle.util.DeviceInfo;
import cn.obvomex.recycle.util.NetworkUtil;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.widget.DetectTouchView;
import cn.obvomex.recycle.widget.ToastUtil;

public class DetectScreenTouchActivity extends BaseActivity {

	private TextView exitButton;
	private TextView restTimeView;
	/**
	 * Only sizes the countdown; it is never decremented, and the ticks read the time left from the
	 * timer itself.
	 */
	private int remainingSeconds = 60;
	private CountDownTimer countDownTimer;
	private ImageView pointerView;
	private RelativeLayout topLayout;
	private AnimatorSet animatorSet = new AnimatorSet();
	private DetectTouchView touchView;
	/**
	 * Guards the light-count listener so it uploads at most once between resumes.
	 */
	private int submitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		init();

		// Ticks every second and shows whole seconds left, so 59500 ms displays as 59. onFinish
		// stores the fail code below 66 lit cells and the pass code otherwise, then uploads.
		countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				restTimeView.setText(String.valueOf(millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				restTimeView.setText(String.valueOf(0));
				if (touchView.getLightCounts() < 66) {
					PrefsUtil.putInt("screen_touch_result", 16121);
				} else {
					PrefsUtil.putInt("screen_touch_result", 16120);
				}
				uploadDetectResult();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		// Resetting here lets the 66-count upload fire again after the screen returns to the
		// foreground.
		submitCount = 0;
		super.onResume();
	}

	@Override
	public void findViewById() {
		exitButton = (TextView) findViewById(R.id.tv_exit_detect);
		restTimeView = (TextView) findViewById(R.id.tv_rest_time);
		pointerView = (ImageView) findViewById(R.id.iv_point);
		touchView = (DetectTouchView) findViewById(R.id.detect_touch_view);
		topLayout = (RelativeLayout) findViewById(R.id.rl_top);
	}

	@Override
	public void setListener() {
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The first touch on the hint overlay ends the pointer animation and hides the overlay.
		// Returning false leaves the event unconsumed.
		topLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stopPointerAnimation();
				topLayout.setVisibility(View.GONE);
				return false;
			}
		});

		touchView.setLightListener(new DetectTouchView.LightListener() {
			@Override
			public void onLightCountChanged(int lightCounts) {
				// Fires only at exactly 66 lit cells and stores the pass code each time. The
				// upload runs only while submitCount is still 0.
				if (lightCounts == 66) {
					PrefsUtil.putInt("screen_touch_result", 16120);
					if (submitCount == 0) {
						uploadDetectResult();
						submitCount++;
					}
				}
			}
		});
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_detect_screen_touch);
	}

	@SuppressLint("NewApi")
	private void init() {
		// The pointer slides from 0 to 30 dp, and a repeat count of 2 gives three passes; the fade
		// to transparent follows the slide. setDuration on the set applies 1000 ms to both child
		// animators, overriding their own durations.
		ObjectAnimator point = ObjectAnimator.ofFloat(pointerView,
				"translationX", DensityUtil.dip2px(this, 0f), DensityUtil.dip2px(this, 30f));
		point.setRepeatCount(2);
		point.setDuration(1000);
		ObjectAnimator fade = ObjectAnimator.ofFloat(pointerView, "alpha", 1f,
				0f);
		fade.setStartDelay(100);
		fade.setDuration(200);
		animatorSet.play(point).before(fade);
		animatorSet.setDuration(1000);
		animatorSet.setStartDelay(200);
		animatorSet.start();
	}

	@SuppressLint("NewApi")
	private void stopPointerAnimation() {
		// end jumps the animators to their final values, so the pointer is left faded out instead
		// of frozen mid-slide.
		if (animatorSet.isRunning()) {
			animatorSet.end();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopPointerAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from storing a result and uploading after the screen is gone.
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back and the exit button both ask for confirmation. The confirming button stores pass or
		// fail by the current light count and uploads; the other button only closes the dialog and
		// the test continues.
		final AlertHelper.AlertBuilder alertBuilder = new AlertHelper.AlertBuilder(DetectScreenTouchActivity.this);
		alertBuilder.setMessage("您是否完成屏幕检测并退出？")
			.setNegativeButton("是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (touchView.getLightCounts() < 66) {
						PrefsUtil.putInt("screen_touch_result", 16121);
					} else {
						PrefsUtil.putInt("screen_touch_result", 16120);
					}
					alertBuilder.dismiss();
					uploadDetectResult();
				}
			})
			.setPositiveButton("否，继续检测", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertBuilder.dismiss();
				}
			})
			.setTitle("");
			alertBuilder.setCancelable(true);
			alertBuilder.show();
		
	}

	/**
	 * On a response with errno 0, the returned URL opens in a web view. A nonzero errno shows the
	 * server's message, and a transport error shows a network toast; both of these finish the
	 * screen.
	 */
	@SuppressWarnings("deprecation")
	private void uploadDetectResult() {
		// When offline, the screen finishes and no request is sent.
		if (!NetworkUtil.isNetworkAvailable()) {
			ToastUtil.showToast("网络异常，请稍后重试！");
			finish();
			return;
		}
		
		CsDoGetPingguUrl cs = new CsDoGetPingguUrl();
		cs.setBrand_name(android.os.Build.BRAND);
		cs.setCpu(android.os.Build.CPU_ABI);
		cs.setDetect_params(collectDetectResults());
		cs.setDevice_name(android.os.Build.DEVICE);
		cs.setFlag(PrefsUtil.getString("app_detect_flag", ""));
		cs.setFrom("Android");
		cs.setMemory_size(DeviceInfo.getExternalStorageBucket());
		cs.setMethod("recycling.doGetPingguUrl");
		cs.setModel_name(android.os.Build.MODEL);
		cs.setOs(android.os.Build.VERSION.RELEASE);
		cs.setRam(DeviceInfo.getTotalMemory(this));
		cs.setSr(DeviceInfo.getScreenResolution(this));
		cs.setSrc("HUISHOUAPPANDROID");
		cs.setTimestamp(System.currentTimeMillis());

		LogUtil.logDebug("DectectScreenTouchActivity", "cs is " + cs);
		
		RecycleApi.getPingguUrl(cs, new ResultCallback<ScDoGetPingguUrl>() {
			@Override
			public void onSuccess(ScDoGetPingguUrl sc) {
				LogUtil.logDebug("DectectScreenTouchActivity", "success, ScDoGetStartUrlWithoutModel: " + sc);
				if (sc.getErrno() == 0) {
					openWebView(sc.getData().getUrl());
				} else {
					ToastUtil.showToast(sc.getErrmsg());
					finish();
				}
			}

			@Override
			public void onError(String url, ApiException e, String message) {
				LogUtil.logDebug("DectectScreenTouchActivity", "fail:" + message
						+ e.getMessage());
				ToastUtil.showToast("网络异常，请稍后重试！");
				finish();
			}
		});
	}

	/**
	 * Appends the display code, a comma and the touch code to whatever detect_activity_result
	 * holds. With nothing stored, the defaults give "15112,16121".
	 */
	private String collectDetectResults() {
		StringBuilder builder = new StringBuilder(PrefsUtil.getString("detect_activity_result", ""));
		builder.append(PrefsUtil.getInt("screen_display_result", 15112)).append(
				",");
		builder.append(PrefsUtil.getInt("screen_touch_result", 16121));
		String detectParams = builder.toString();
		LogUtil.logDebug("DectectScreenTouchActivity", "detectParams is " + detectParams);
		return detectParams;
	}

	/**
	 * Finishes after starting the web view, so Back from it skips this test.
	 */
	private void openWebView(String url) {
		Intent intent = new Intent();
		intent.setClass(DetectScreenTouchActivity.this, WebViewActivity.class);
		intent.putExtra("bundle_url", url);
		intent.putExtra("show_title_bar", true);
		intent.putExtra("go_detect", true);
		startActivity(intent);
		finish();
	}

}
