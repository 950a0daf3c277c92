/*
 * Answer whose data object carries one url, read into UrlData.
 */
package cn.obvomex.recycle.call.message;

public class ScDoGetStartUrlWithoutModel extends ScData<UrlData> {
}
