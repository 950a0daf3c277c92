/*
 * Tab answer whose data field is a JSON array read into TabInfo objects.
 */
package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.bean.TabInfo;

import java.util.List;

public class ScDoGetIndexTabUrl extends ScData<List<TabInfo>> {
}
