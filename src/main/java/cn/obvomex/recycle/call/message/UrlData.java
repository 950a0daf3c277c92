/*
 * Holder for a JSON object whose only field read here is url.
 */
package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.net.callback.BaseResult;

public class UrlData extends BaseResult {
	public String url;

	public String getUrl() {
		return url;
	}
}
