/*
 * Request for RecycleApi.getRecycleSlogan, sending only the inherited method, src and timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsdoGetRecycleSlogan extends CsBase {
}
