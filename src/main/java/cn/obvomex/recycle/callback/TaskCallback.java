/*
 * Callback with separate hooks for a task's start, success and failure.
 */
package cn.obvomex.recycle.callback;

public interface TaskCallback {
	void onStart();

	void onSuccess();

	void onFailure();
}
