/*
 * A square ImageView that shows an off image until it receives a touch event, then switches to an
 * on image for good. It measures to the smaller of its two resolved sides, using 40 dp for any
 * unconstrained side.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.util.DensityUtil;

/**
 * 当手点一下就变色的view
 */
public class TouchView extends ImageView {

    private Context context;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;

        this.setImageResource(R.drawable.ic_touch_off);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false declines the gesture, so only its first event reaches this method; the
        // image still switches on that event and is never switched back.
        setImageResource(R.drawable.ic_touch_on);
        return false;
    }

    /**
     * UNSPECIFIED keeps the given default; EXACTLY and AT_MOST both take the spec size, so an
     * AT_MOST limit is filled rather than treated as a cap.
     */
    private int resolveDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, and setMeasuredDimension below replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = resolveDimension(DensityUtil.dip2px(context, 40f), widthMeasureSpec);
        int h = resolveDimension(DensityUtil.dip2px(context, 40f), heightMeasureSpec);

        int lastw = 0;
        int lasth = 0;
        // Both sides take the smaller value: width EXACTLY 300 with height AT_MOST 200 gives 200
        // by 200.
        if (w < h) {
            lastw = w;
            lasth = w;
        } else {
            lastw = h;
            lasth = h;
        }

        setMeasuredDimension(lastw, lasth);
    }
}
