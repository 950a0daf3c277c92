package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.net.callback.BaseResult;

import java.util.List;

/**
 * Gson learns the element type through this generic superclass, so data becomes a list of
 * Carousel.
 */
public class ScDoGetCarouselList extends ScData<List<ScDoGetCarouselList.Carousel>> {

	/**
	 * A banner: its image and the page a tap opens.
	 */
	public static class Carousel extends BaseResult {
		public String img_url;
		public String href;

		public String getImg_url() {
			return img_url;
		}

		public String getHref() {
			return href;
		}
	}
}
