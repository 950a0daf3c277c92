/*
 * Request for RecycleApi.getIndexTabUrl, carrying only the inherited method, src and timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsDoGetIndexTabUrl extends CsBase {
}
