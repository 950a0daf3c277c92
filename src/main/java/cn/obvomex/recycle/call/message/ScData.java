package cn.obvomex.recycle.call.message;

/**
 * An answer whose payload stands under data.
 */
public class ScData<T> extends ScBase {
	/**
	 * This is null when the answer has no data key.
	 */
	public T data;

	public T getData() {
		return data;
	}
}
