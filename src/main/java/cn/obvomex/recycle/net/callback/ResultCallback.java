package cn.obvomex.recycle.net.callback;

/**
 * Answer of a server call, delivered on a worker thread.
 */
public interface ResultCallback<T> {
	/**
	 * When delivered by RecycleApi, result is never null, because a null parse fails the call
	 * instead.
	 */
	void onSuccess(T result);

	/**
	 * e is never null.
	 */
	void onError(String url, ApiException e, String message);
}
