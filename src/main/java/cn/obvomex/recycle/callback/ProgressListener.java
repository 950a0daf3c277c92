/*
 * Single-method listener that receives a progress value as an int.
 */
package cn.obvomex.recycle.callback;

public interface ProgressListener {
	void onProgress(int progress);
}
