package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

/**
 * A bottom tab: type 0 the home screen, 1 a web page at href, 2 the detection with its flag, -1 a
 * placeholder.
 */
public class TabInfo extends BaseResult {
	/**
	 * These are named as the JSON keys. Gson can fill them without calling the constructor below.
	 */
	public String name;
	public String href;
	public int type;
	public String flag;

	public TabInfo(String name, String href, int type, String flag) {
		this.name = name;
		this.href = href;
		this.type = type;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public String getHref() {
		return href;
	}

	public int getType() {
		return type;
	}

	public String getFlag() {
		return flag;
	}
}
