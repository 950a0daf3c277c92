/*
 * Request for RecycleApi.getHotBrandList; no fields beyond the inherited method, src and
 * timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsdoGetHotBrandList extends CsBase {
}
