/*
 * Connection listener: onConnected gets the network type name, onDisconnected gets nothing.
 */
package cn.obvomex.recycle.callback;

public interface NetworkStateListener {
	void onConnected(String type);

	void onDisconnected();
}
