/*
 * Request naming the handset by brand, device and model, plus from, for the model-list call; it is
 * also the base of the evaluation request, and unset fields are left out of the JSON.
 */
package cn.obvomex.recycle.call.message;

public class CsGetModelListByDevice extends CsBase {
	private String brand_name;
	private String device_name;
	private String model_name;
	private String from;

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
