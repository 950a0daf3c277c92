/*
 * Base class for dialogs built with a caller-supplied theme; its one helper reads a string
 * resource through the dialog's context.
 */
package cn.obvomex.recycle.common;

import android.app.Dialog;
import android.content.Context;

import cn.obvomex.recycle.log.LogUtil;

/**
 * 提供通用的 Dialog模板类
 */

public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 载入字符串
	 * 
	 * @param resId
	 *            资源ID
	 * @return 返回字符串
	 */
	public String loadString(int resId) {
		// Stays null if the lookup throws, for example on an unknown id.
		String string = null;
		try {
			string = getContext().getResources().getString(resId);
		} catch (Exception e) {
			LogUtil.logThrowable(e);
		}
		return string;
	}
}
