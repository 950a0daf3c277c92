/*
 * A generic list adapter over a List of items and one row layout. getView obtains a ViewHolder
 * through ViewHolder.get for the layout and then hands the holder, item and position to the
 * subclass's bindView. Subclasses only fill in bindView.
 */
package cn.obvomex.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.obvomex.recycle.common.ViewHolder;
import cn.obvomex.recycle.log.LogUtil;

import java.util.List;

public abstract class BaseItemAdapter <T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	protected int layoutId;
	
	public BaseItemAdapter(Context context, List<T> items, int layoutId) {
		super();
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * An out-of-range position is logged and yields null, which getView then passes on to
	 * bindView.
	 */
	@Override
	public T getItem(int position) {
		T bean = null;
		try {
			bean = items.get(position);
		} catch (Exception e) {
			LogUtil.logThrowable(e);
		}
		return bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Row views come from ViewHolder.get with convertView; the returned view is the holder's root.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = createViewHolder(position, convertView, parent);
		final T item = getItem(position);
		bindView(viewHolder, item, position);
		return viewHolder.getRootView();
	}
	
	public abstract void bindView(ViewHolder viewHolder, T item, int position);
	
	private ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(context, convertView,
				parent, layoutId, position);
	}
	
}
