/*
 * Data holder for one detection item: the item name, its result text, a status code, a result id
 * and an integer tag, with getters, setters and a toString that prints every field. It extends
 * BaseResult, so it can be handed back as a network result.
 */
package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

/**
 * 
 * @Title: DetectInfo.java
 * @Package cn.obvomex.recycle.bean
 * @Description: 检测结果实体
 */
public class DetectInfo extends BaseResult{
	public int tag;
	/**
	 * 检测项目名称
	 */
	public String detectOptions;
	/**
	 * 检测结果
	 */
	public String detectResult;
	/**
	 * 检测结果状态
	 */
	public int detectStatus;
	/**
	 * 结果标识ID
	 */
	public int resultId;
	
	/**
	 * Fills all five fields in order; the no-argument constructor instead leaves the ints at 0 and
	 * the strings null until setters are called.
	 */
	public DetectInfo(int tag, String detectOptions, String detectResult,
			int detectStatus, int resultId) {
		super();
		this.tag = tag;
		this.detectOptions = detectOptions;
		this.detectResult = detectResult;
		this.detectStatus = detectStatus;
		this.resultId = resultId;
	}

	public DetectInfo() {
		super();
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getDetectOptions() {
		return detectOptions;
	}

	public void setDetectOptions(String detectOptions) {
		this.detectOptions = detectOptions;
	}

	public String getDetectResult() {
		return detectResult;
	}

	public void setDetectResult(String detectResult) {
		this.detectResult = detectResult;
	}

	public int getDetectStatus() {
		return detectStatus;
	}

	public void setDetectStatus(int detectStatus) {
		this.detectStatus = detectStatus;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	@Override
	public String toString() {
		return "DetectInfo [tag=" + tag + ", detectOptions=" + detectOptions
				+ ", detectResult=" + detectResult + ", detectStatus="
				+ detectStatus + ", resultId=" + resultId + "]";
	}
	
}
