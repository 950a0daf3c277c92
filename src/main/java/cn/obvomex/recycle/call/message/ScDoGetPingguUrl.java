/*
 * Evaluation answer; the page url arrives as data.url, read into UrlData.
 */
package cn.obvomex.recycle.call.message;

public class ScDoGetPingguUrl extends ScData<UrlData> {
}
