/*
 * Request for RecycleApi.getCarouselList; it adds nothing to the inherited method, src and
 * timestamp.
 */
package cn.obvomex.recycle.call.message;

public class CsDoGetCarouselList extends CsBase {
}
