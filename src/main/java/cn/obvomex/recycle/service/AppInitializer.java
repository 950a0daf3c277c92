package cn.obvomex.recycle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.obvomex.recycle.application.BaseApplication;
import cn.obvomex.recycle.notify.CallbackManager;
import cn.obvomex.recycle.util.ImageConfig;
import cn.obvomex.recycle.util.PrefsUtil;

/**
 * What the app needs before its first screen: the preferences, the image loader and the
 * connectivity receiver that tells CallbackManager's listeners of each reconnect.
 */
public class AppInitializer {
	private static AppInitializer instance;

	private AppInitializer() {
	}

	/**
	 * Created lazily; synchronized so only one instance is ever built.
	 */
	public synchronized static AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	/**
	 * Call this once: each call registers another receiver, so every change would be reported
	 * again.
	 */
	public void init() {
		Context context = BaseApplication.getInstance();
		// Called for its side effect; it creates the preferences instance before anything below
		// runs.
		PrefsUtil.getInstance();
		ImageConfig.getInstance().init(context);
		// Registered on the application context, so it lasts as long as the process. It is not
		// unregistered here.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The state at registration is not a change.
				if (isInitialStickyBroadcast()) {
					return;
				}
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// This is null when no network is active, which is treated like a lost connection.
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					CallbackManager.getInstance().broadcast(info.getTypeName());
				} else {
					CallbackManager.getInstance().broadcastAll();
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
