/*
 * Base screen that runs its subclass setup hooks in a fixed order on creation, reports page start
 * and end to analytics, and shows at most one progress dialog at a time. Every progress call
 * becomes a Message sent to a handler bound to the thread that built the activity, so the dialog
 * is always created and dismissed on that thread. The handler holds the activity only weakly, and
 * it keeps the current dialog and a cancel listener to put on later dialogs.
 */
package cn.obvomex.recycle.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.service.AnalyticsUtil;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends Activity {
	public final static String BUNDLE_JUMP = "bundle_jump";
	
	/**
	 * Top of the visible display frame, set in onWindowFocusChanged; it stays 0 until the window
	 * first gains or loses focus.
	 */
	public int statusBarHeight;
    public Context baseContext = this;
    
    //进度显示
	public static final int SHOW_PROGRESS = 100;
	public static final int HIDE_PROGRESS = 200;

	/**
	 * Sent as msg.arg1. A new Message has arg1 0, so the overloads that don't set it
	 * (showProgress(), showProgress(String), showProgress(int)) produce a cancelable dialog.
	 */
	public static final int PROGRESS_BAR_CANCELABLE_YES = 0;
	public static final int PROGRESS_BAR_CANCELABLE_NO = 1;
	
	/**
	 * Built with the default Handler constructor during field initialisation, so it uses the
	 * looper of the thread constructing the activity.
	 */
	public ProgressHandler progressHandler = new ProgressHandler(this);
	
	public void setProgressCancelable(boolean cancelable) {
		if (progressHandler.getDialog() != null) {
			progressHandler.getDialog().setCancelable(cancelable);
		}
	}
	
	public void showProgress() {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		progressHandler.sendMessage(msg);
	}
	
	public void showProgress(String text) {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		msg.obj = text;
		progressHandler.sendMessage(msg);
	}
	
	public void showProgress(int resId) {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		msg.obj = getString(resId);
		progressHandler.sendMessage(msg);
	}
	
	public void hideProgress() {
		Message msg = new Message();
		msg.what = HIDE_PROGRESS;
		progressHandler.sendMessage(msg);
	}
	
	/**
	 * 设置进度条的取消监听，如果进度框未show出来，会在show的时候再设置，此时点击返回，看上去好像取消不了，形成卡顿现象。
	 */
	public void setProgressCancelListener(DialogInterface.OnCancelListener listener) {
		if (progressHandler.getDialog() == null) {
			// The stored listener is not cleared after use, so it is attached to every later
			// dialog as well.
			progressHandler.cancelListener = listener;
		} else {
			progressHandler.getDialog().setCancelable(true);
			progressHandler.getDialog().setOnCancelListener(listener);
		}
	}
	
	public void showProgress(boolean cancelable) {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		msg.arg1 = cancelable ? PROGRESS_BAR_CANCELABLE_YES : PROGRESS_BAR_CANCELABLE_NO;
		progressHandler.sendMessage(msg);
	}
	
	public void showProgress(String text, boolean cancelable) {
		Message msg = new Message();
		msg.what = SHOW_PROGRESS;
		msg.obj = text;
		msg.arg1 = cancelable ? PROGRESS_BAR_CANCELABLE_YES : PROGRESS_BAR_CANCELABLE_NO;
		progressHandler.sendMessage(msg);
	}
	
	private static class ProgressHandler extends Handler {
		private WeakReference<Activity> activityRef;
		private ProgressDialog dialog;
		public DialogInterface.OnCancelListener cancelListener;
		
		public ProgressHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, a queued message does nothing and so cannot
			// touch a dead window.
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			if (HIDE_PROGRESS == msg.what) {
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					LogUtil.logThrowable(e);
				}
			} else if (SHOW_PROGRESS == msg.what) {
				// Any earlier dialog is dismissed before the new one is shown, which keeps at most
				// one open.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				
				try {
					if (msg.obj == null) {
						// Without text, the please_wait string plus an ellipsis is shown; the
						// final true makes the dialog indeterminate.
						dialog = ProgressDialog.show(activity, null, activity.getText(R.string.please_wait) + "...", true);
					} else {
						dialog = ProgressDialog.show(activity, null, (String)msg.obj, true);
					}
					dialog.setCancelable(msg.arg1 == PROGRESS_BAR_CANCELABLE_YES);

					if (cancelListener != null) {
						dialog.setOnCancelListener(cancelListener);
					}
				} catch (Exception e) {
					LogUtil.logThrowable(e);
				}
			}
		}
		
		public ProgressDialog getDialog() {
			return dialog;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(); // 初始化数据
	}

	private void init() {
		loadViewLayout(); // 加载布局
		// Calls the class's own no-argument abstract hook, not Activity.findViewById(int); the
		// three hooks run once per onCreate, after super.onCreate.
		findViewById(); // 获取组件
		setListener(); // 设置监听
	}
	
	/** 加载布局 */
	public abstract void loadViewLayout();
	/** 获取组件 */
	public abstract void findViewById();
	/** 设置监听 */
	public abstract void setListener();
	
	@Override
	protected void onResume() {
		super.onResume();
		// The simple class name is used as the page name, so this start and the end in onPause
		// pair up for each subclass.
		AnalyticsUtil.onPageStart(this.getClass().getSimpleName());
		AnalyticsUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtil.onPageEnd(this.getClass().getSimpleName());
		AnalyticsUtil.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here, before the window goes; the posted hide then only clears the field.
		if (progressHandler.getDialog() != null) {
			progressHandler.getDialog().dismiss();
		}
		hideProgress();
		super.onDestroy();
	}

	public void adapteScreen() {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//通过在onWindowFocusChanged()方法中加入如下代码可以得到通知栏的高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	}
	
	/**
	 * 关闭软键盘
	 */
	public void hideSoftKeyboard() {
		// peekDecorView returns null while no decor view exists yet; there is then no window
		// token, and nothing is done.
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) 
					getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
