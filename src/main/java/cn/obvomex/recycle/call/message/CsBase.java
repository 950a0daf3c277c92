package cn.obvomex.recycle.call.message;

/**
 * Fields every request sends: the server method, the src tag and a millisecond timestamp.
 */
public class CsBase {
	/**
	 * These are private but still serialized, because Gson reads fields directly.
	 */
	private String method;
	private String src;
	/**
	 * Gson leaves null fields out by default, but a timestamp that is never set is sent as 0.
	 */
	private long timestamp;

	public void setMethod(String method) {
		this.method = method;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
