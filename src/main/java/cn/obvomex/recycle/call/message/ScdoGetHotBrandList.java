/*
 * Hot brand answer; data is a JSON array of BrandInfo cells.
 */
package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.bean.BrandInfo;

import java.util.List;

public class ScdoGetHotBrandList extends ScData<List<BrandInfo>> {
}
