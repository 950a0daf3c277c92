package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

/**
 * A hot brand cell: type 1 shows the logo at img_url, type 2 the "more" text brand_name.
 */
public class BrandInfo extends BaseResult {
	/**
	 * The field names are the JSON keys, because Gson maps fields by name.
	 */
	public int type;
	public String img_url;
	public String brand_name;
	public String href;

	public int getType() {
		return type;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getHref() {
		return href;
	}
}
