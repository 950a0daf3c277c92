/*
 * Slogan answer; data is a single object read into Slogan.
 */
package cn.obvomex.recycle.call.message;

import cn.obvomex.recycle.bean.Slogan;

public class ScdoGetRecycleSlogan extends ScData<Slogan> {
}
