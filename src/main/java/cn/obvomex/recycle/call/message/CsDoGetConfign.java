/*
 * Request for RecycleApi.getConfig; it sends only the inherited method, src and timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsDoGetConfign extends CsBase {
}
