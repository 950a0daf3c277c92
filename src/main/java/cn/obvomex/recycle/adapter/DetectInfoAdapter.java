/*
 * Binds a detection row: a tag image, an options label, and either a status icon or a result text.
 */
package cn.obvomex.recycle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.bean.DetectInfo;
import cn.obvomex.recycle.common.ViewHolder;

import java.util.List;

public class DetectInfoAdapter extends BaseItemAdapter<DetectInfo> {

	public DetectInfoAdapter(Context context, List<DetectInfo> items,
			int layoutId) {
		super(context, items, layoutId);
	}

	@Override
	public void bindView(ViewHolder viewHolder, DetectInfo item, int position) {
		viewHolder.setImageResource(R.id.iv_tag, item.getTag());
		// An empty or null result text selects the status icon; otherwise the text replaces it.
		// The tag image and options label are set in both cases.
		if (TextUtils.isEmpty(item.getDetectResult())) {
			viewHolder.getView(R.id.iv_detect_result).setVisibility(View.VISIBLE);
			viewHolder.getView(R.id.tv_detect_result).setVisibility(View.GONE);
			viewHolder.setImageResource(R.id.iv_detect_result, item.getDetectStatus());
		} else {
			viewHolder.getView(R.id.iv_detect_result).setVisibility(View.GONE);
			viewHolder.getView(R.id.tv_detect_result).setVisibility(View.VISIBLE);
			viewHolder.setText(R.id.tv_detect_result, item.getDetectResult());
		}
		
		viewHolder.setText(R.id.tv_detect_option, item.getDetectOptions());
	}

}
