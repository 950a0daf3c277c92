/*
 * A model entry of the device lookup answer, holding model_name and the integer aver_price.
 */
package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

public class PhoneInfo extends BaseResult {
	public String model_name;
	public int aver_price;

	public String getModel_name() {
		return model_name;
	}

	public int getAver_price() {
		return aver_price;
	}
}
