/*
 * Shows short toasts centred on screen from any thread by posting the work to a Handler on the
 * main looper. Exceptions thrown while building or showing the toast are logged, not thrown. The
 * one-argument form uses the application instance as the context.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import cn.obvomex.recycle.application.BaseApplication;
import cn.obvomex.recycle.log.LogUtil;

public class ToastUtil {

    /**
     * Only post() is used, so no messages reach handleMessage.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public static void showToast(final Context context, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    LogUtil.logThrowable(e);
                }

            }
        });
    }

    public static void showToast(String message) {
        showToast(BaseApplication.getInstance(), message);
    }
}
