/*
 * List-row helper. get() either inflates a new row and tags it with a new holder, or reuses the
 * holder stored in a recycled row's tag. getView caches child lookups by id, so findViewById runs
 * once per child per row, and setText and setImageResource return the holder so calls can be
 * chained.
 */
package cn.obvomex.recycle.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	// 存放控件的 SparseArray集合
	private SparseArray<View> views;
	private View rootView;
	private int position;//可不要

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		this.views = new SparseArray<View>();
		this.rootView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// 设置此ViewHolder为Tag属性，重复使用
		this.rootView.setTag(this);
		this.position = position;
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		else
		{
			// Assumes convertView came from this class: a row tagged with another object gives a
			// ClassCastException, and an untagged row fails on the next line.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			return holder;
		}
	}

	// 以下数据都是利用的View中findViewById的概念
	public View getRootView()
	{
		return rootView;
	}

	// 缓存加载资源布局文件，减少使用频繁地问题
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = views.get(viewId);
		if (view == null)
		{
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
		// at the caller.
		return (T) view;
	}

	// 通过这3部分，平时使用的都是从当前的View中找到它的子View
	public ViewHolder setText(int id,String text){
		TextView tv=getView(id);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int id,int drawableResId){
		ImageView iv=getView(id);
		iv.setImageResource(drawableResId);
		return this;
	}
}
