package cn.obvomex.recycle.callback;

public interface RequestCallback {
	/**
	 * Only onPictureClick has a default; the other three must be implemented.
	 */
	void onSuccess();

	void onStart();

	void onError();

	/**
	 * A tap on the dialog's picture; it goes on to onError, which in the call check dials.
	 */
	default void onPictureClick() {
		onError();
	}
}
