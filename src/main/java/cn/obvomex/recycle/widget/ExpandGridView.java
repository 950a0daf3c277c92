/*
 * A GridView that measures its height against a very large AT_MOST limit, so it reports the full
 * height of all its rows.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }


    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest AT_MOST height so that all rows are shown
        int newHeightSpec =
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting right by two keeps the size within the 30 bits that MeasureSpec leaves beside
        // its mode bits.
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }
}
