/*
 * Network result wrapping a list of DetectInfo items; the list starts empty rather than null.
 */
package cn.obvomex.recycle.bean;

import cn.obvomex.recycle.net.callback.BaseResult;

import java.util.ArrayList;

public class DetectResult extends BaseResult{
	ArrayList<DetectInfo> list = new ArrayList<DetectInfo>();

	public ArrayList<DetectInfo> getList() {
		return list;
	}

	public void setList(ArrayList<DetectInfo> list) {
		this.list = list;
	}
}
