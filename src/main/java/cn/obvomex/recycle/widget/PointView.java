/*
 * Inflates a hint icon with a tip label and plays a one-shot attention animation at construction:
 * the icon shakes sideways, then fades out, and the tip shows only while the animation set runs.
 * Touching the icon ends the animation at once and removes the icon from layout. The single
 * AnimatorSet is created with the view and started once from init, after its listener is attached.
 */
package cn.obvomex.recycle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.util.DensityUtil;

/**
 * 添加闪烁提示操作的控件
 */
public class PointView extends RelativeLayout {

    private ImageView icon;

    private TextView tips;

    /**
     * Shared by startAnimation, stopAnimation and the listener added in init.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private Context context;

    public PointView(Context context) {
        super(context);
        init(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint ("ClickableViewAccessibility")
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_point, this);

        icon = (ImageView) findViewById(R.id.iv_point);
        tips = (TextView) findViewById(R.id.tv_tips);

        // Consumes every touch on the icon; end() jumps the animators to their final values and
        // fires onAnimationEnd, which also hides the tip.
        icon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopAnimation();
                icon.setVisibility(View.GONE);
                icon.invalidate();
                return true;
            }
        });

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                tips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The animation starts at construction, before the view is attached, and once its
        // listener is in place so the start callback is heard.
        startAnimation();
        icon.invalidate();
    }

    @SuppressLint ("NewApi")
    private void startAnimation() {
        // The translationX keyframes 0, -20, 0, 20, 0 dp move the icon left and right once per
        // cycle; a repeat count of 2 gives three cycles.
        ObjectAnimator shake = ObjectAnimator.ofFloat(icon, "translationX",
                DensityUtil.dip2px(context, 0f), DensityUtil.dip2px(context, -20f),
                DensityUtil.dip2px(context, 0f), DensityUtil.dip2px(context, 20f),
                DensityUtil.dip2px(context, 0f));
        shake.setRepeatCount(2);
        shake.setDuration(1000);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(icon, "alpha", 1, 0);
        alpha.setStartDelay(100);
        alpha.setDuration(200);

        // The fade starts once the shake ends, after its own 100 ms delay.
        animatorSet.play(shake).before(alpha);
        // A duration set on the AnimatorSet replaces both children's durations, so the fade also
        // lasts 1000 ms rather than 200.
        animatorSet.setDuration(1000);
        animatorSet.setStartDelay(200);
        animatorSet.start();
    }

    @SuppressLint ("NewApi")
    private void stopAnimation() {
        // Only a running set is ended, so a touch after the animation has finished just hides the
        // icon.
        if (animatorSet.isRunning()) {
            animatorSet.end();
            tips.setVisibility(View.GONE);
        }
    }
}
