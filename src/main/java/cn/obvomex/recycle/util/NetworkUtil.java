/*
 * Two checks of device state: whether the active network can be used and whether the GPS provider
 * is switched on.
 */
package cn.obvomex.recycle.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.obvomex.recycle.application.BaseApplication;

public class NetworkUtil {

	/**
	 * Asks the application context, so it may be called from any screen or thread.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// isAvailable rather than isConnected, so a network that could connect but has not yet
		// counts as available; no active network gives false.
		return info != null && info.isAvailable();
	}

	/**
	 * Only the GPS provider is checked; network-based location is not considered.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
