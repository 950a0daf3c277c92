/*
 * Binds brand rows in two styles by item type. Type 1 shows a logo image loaded by URL through the
 * shared ImageLoader, and type 2 shows the brand name as text.
 */
package cn.obvomex.recycle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.bean.BrandInfo;
import cn.obvomex.recycle.common.ViewHolder;
import cn.obvomex.recycle.util.ImageConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BrandInfoAdapter extends BaseItemAdapter<BrandInfo> {
	
	public BrandInfoAdapter(Context context, List<BrandInfo> items,
			int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void bindView(ViewHolder viewHolder, BrandInfo item, int position) {
		// The branches switch the visibility of both views together, since a row has the logo and
		// the text view. Any other type leaves the row's views unchanged.
		if (item.getType() == 1) {
			viewHolder.getView(R.id.tv_more).setVisibility(View.GONE);
			viewHolder.getView(R.id.iv_device_logo).setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getImg_url(), (ImageView) viewHolder.getView(R.id.iv_device_logo), ImageConfig.getInstance().createDisplayOptions());
		} else if (item.getType() == 2) {
			viewHolder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
			viewHolder.getView(R.id.iv_device_logo).setVisibility(View.GONE);
			viewHolder.setText(R.id.tv_more, item.getBrand_name());
		}
	}

}
