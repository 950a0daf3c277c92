/*
 * Shows a full-screen splash, then opens MainActivity once the TBS browser core is ready.
 * Navigation can start from two paths: the delay thread, if the core is already initialized when
 * it wakes after two seconds, or the TbsManager listener callback reporting success, which may
 * come sooner. The navigated flag in enterMainActivity lets only the first of these act. A network
 * check in onStart, and a connectivity receiver active between onResume and onPause, show a toast
 * when there is no network but never block navigation.
 */
package cn.obvomex.recycle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.service.TbsManager;
import cn.obvomex.recycle.util.PrefsUtil;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity implements TbsManager.TbsInitListener {

    public static final String TAG = "SplashActivity";
    // 记录用户首次使用本软件
    public final static String SHARED_KEY_READ_GUIDE_PAGE = "shared_key_read";

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so each
     * registration is paired with exactly one removal.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Read and set only inside the synchronized enterMainActivity, because the delay thread and
     * the TBS callback may both try to navigate.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //注册TBS初始化回调函数，确保初始化完成并且成功后才可以调用webview、X5内核API
        TbsManager.getInstance().addListener(this);
        startSplashDelay();
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The TBS ready flag is saved with the instance state and pushed back into the shared
        // TbsManager on restore, so a recreated splash sees the same status. It defaults to false
        // if the key is absent.
        outState.putBoolean("KEY_TbsInitInfoHandler", TbsManager.getInstance().isInitialized());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean initialized = savedInstanceState.getBoolean("KEY_TbsInitInfoHandler", false);
        TbsManager.getInstance().setInitialized(initialized);
    }

    @Override
    protected void onStart() {
        super.onStart();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                init();
            }
        };
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(connectivityReceiver);
    }

    /**
     * This only warns the user. A missing ConnectivityManager, no active network, or an
     * unavailable network each show the toast and change nothing else.
     */
    private void init() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            showNoNetworkToast();
            return;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            showNoNetworkToast();
            return;
        }
    }

    private void showNoNetworkToast() {
        Toast.makeText(SplashActivity.this,
                "无网络连接！",
                Toast.LENGTH_SHORT).show();
    }

    private void startSplashDelay() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The sleep runs on this worker thread, so the UI is not blocked. If the
                    // thread is interrupted, the wait ends early and the flow continues.
                    Thread.sleep(2000);// 设置启动动画显示时间
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 首次使用应用，记录已读引导页
                if (!PrefsUtil.getBoolean(SHARED_KEY_READ_GUIDE_PAGE, false)) {

                    PrefsUtil.putBoolean(SHARED_KEY_READ_GUIDE_PAGE, true);

                }

                // If the core is not ready yet, this thread ends without navigating, and
                // tbsInitResult takes over when the result arrives.
                if (TbsManager.getInstance().isInitialized()) {
                    enterMainActivity();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TbsManager.getInstance().removeListener(this);
    }

    private synchronized void enterMainActivity() {
        // A splash the user has already left does not open the main screen.
        if (!navigated && !isFinishing()) {
            navigated = true;

            startActivity(new Intent(this, MainActivity.class));

            finish();
        }
    }

    /**
     * A failed core load only shows a toast, so the splash stays on screen and does not navigate.
     */
    @Override
    public void tbsInitResult(boolean result) {
        if (result) {
            enterMainActivity();
        } else {
            LogUtil.showToast("浏览器内核加载失败！");
        }
    }
}
