/*
 * Config answer; requestUrl sits at the top level rather than under data.
 */
package cn.obvomex.recycle.call.message;

public class ScDoGetConfign extends ScBase {
	public UrlData requestUrl;

	public UrlData getRequestUrl() {
		return requestUrl;
	}
}
