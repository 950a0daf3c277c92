/*
 * Two-hook callback; FlashHelper calls onStop on failure and onStart once the light is off.
 */
package cn.obvomex.recycle.callback;

public interface LifecycleCallback {
	void onStart();

	void onStop();
}
