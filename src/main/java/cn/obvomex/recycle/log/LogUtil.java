/*
 * Static logging switch: debug and error logs, stack traces and toasts are only produced while
 * enabled is true, which it is until setEnabled changes it. Toasts are posted to the main looper
 * and use the application instance as context, so BaseApplication must be created first.
 */
package cn.obvomex.recycle.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvomex.recycle.application.BaseApplication;

public class LogUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {};
	private static boolean enabled = true;

	public static void setEnabled(boolean enabled) {
		LogUtil.enabled = enabled;
	}

	public static void logDebug(String tag, String s) {
		if (enabled) {
			// A null message is logged as the text "null".
			Log.d(tag, s == null ? "null" : s);
		}
	}
	public static void logError(String tag, String s) {
		if (enabled) {
			Log.e(tag, s == null ? "null" : s);
		}
	}
	
	public static void logThrowable(Throwable e) {
		if (enabled) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示Toast提示
	 * @param message
	 */
	public static void showToast(final String message) {
		if (enabled) {
			mainHandler.post(new Runnable() {
				public void run() {
					try {
						Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						LogUtil.logThrowable(e);
					}
				}
			});
		}
	}
}
