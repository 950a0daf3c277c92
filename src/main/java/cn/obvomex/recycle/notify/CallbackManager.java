/*
 * Process-wide registry of network state listeners keyed by int. Registering under a key already
 * in use replaces that listener, and broadcast and broadcastAll call each listener in turn.
 */
package cn.obvomex.recycle.notify;

import android.util.SparseArray;

import cn.obvomex.recycle.callback.NetworkStateListener;

/**
 * 页面通知管理器
 */
public class CallbackManager {
	private static CallbackManager instance;
	private SparseArray<NetworkStateListener> callbacks = new SparseArray<NetworkStateListener>();
	
	private CallbackManager() {
		// Hide Constructor
	}
	
	public synchronized static CallbackManager getInstance() {
		if (instance == null) {
			instance = new CallbackManager();
		}
		return instance;
	}
	
	public void broadcast(String type) {
		for (int i = 0; i < callbacks.size(); i++) {
			try {
				// An exception from one listener is swallowed, so the remaining listeners are
				// still notified.
				callbacks.valueAt(i).onConnected(type);
			} catch (Exception e) {
				// 抓住所有异常，防止app crash
			}
		}
	}
	
	public void broadcastAll() {
		for (int i = 0; i < callbacks.size(); i++) {
			try {
				// broadcastAll is the disconnect broadcast: it calls onDisconnected on each
				// listener.
				callbacks.valueAt(i).onDisconnected();
			} catch (Exception e) {
				// 抓住所有异常，防止app crash
			}
		}
	}
	
	public void register(int key, NetworkStateListener listener) {
		callbacks.put(key, listener);
	}
	
	public void unregister(int key) {
		callbacks.remove(key);
	}

}
