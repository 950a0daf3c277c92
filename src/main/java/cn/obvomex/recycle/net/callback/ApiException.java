package cn.obvomex.recycle.net.callback;

/**
 * A failed server call: no connection, an answer other than 200, or JSON that cannot be read.
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * cause is null for a status other than 200 or an empty answer.
	 */
	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
