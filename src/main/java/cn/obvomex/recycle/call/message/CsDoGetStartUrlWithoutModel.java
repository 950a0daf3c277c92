/*
 * Request for RecycleApi.getStartUrlWithoutModel; it has only the inherited method, src and
 * timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsDoGetStartUrlWithoutModel extends CsBase {
}
