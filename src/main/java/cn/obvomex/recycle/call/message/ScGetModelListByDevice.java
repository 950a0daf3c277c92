/*
 * Model lookup answer; its list sits at the top level, not under data.
 */
package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.bean.PhoneInfo;

import java.util.List;

public class ScGetModelListByDevice extends ScBase {
	public List<PhoneInfo> list;

	public List<PhoneInfo> getList() {
		return list;
	}
}
