package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.net.callback.BaseResult;

/**
 * Every answer carries errno, 0 on success, and errmsg otherwise.
 */
public class ScBase extends BaseResult {
	/**
	 * When the key is absent, errno stays 0 and reads as success.
	 */
	public int errno;
	public String errmsg;

	public int getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
