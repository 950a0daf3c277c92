/*
 * Draws a circular progress indicator: a filled background circle, a pie slice that grows
 * clockwise from twelve o'clock in proportion to progress over max, the whole percentage with a
 * smaller percent sign beside it, and a caption line below. Colors, sizes, caption and circle
 * diameter start from the DetectView styleable attributes read at construction. setProgress and
 * setMax are synchronized, and setProgress redraws through postInvalidate, so progress can be fed
 * from a worker thread while onDraw reads the fields on the UI thread.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.log.LogUtil;

/**
 * 显示检测进度的view
 */
public class DetectView extends View {
    private Context context;

    /*
     * 字体的颜色
     */
    private int textColor;

    /*
     * 字体的大小
     */
    private float textSize = 80;

    /*
     * 进度的颜色
     */
    private int progressColor;

    /*
     * 背景的颜色
     */
    private int backgroundColor;

    /*
     * 默认描述文案
     */
    private String content;

    private float contentSize = 20;

    /**
     * Width of both the background circle and the pie slice; defaults to 200 pixels.
     */
    private float diameter;
    /**
     * 最大进度
     */
    private int max = 100;

    /**
     * 当前进度
     */
    private float progress;

    /*
     * 画笔对象
     */
    private Paint paint;

    // 中间点X坐标
    private int centerX;

    // 中间点Y坐标
    private int centerY;

    public DetectView(Context context) {
        this(context, null);
    }

    public DetectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();

        // Content is empty when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DetectView);
        // 获取自定义属性和默认值
        textColor = typedArray.getColor(R.styleable.DetectView_textColor, Color.WHITE);
        textSize = typedArray.getDimension(R.styleable.DetectView_textSize, 80);

        content = typedArray.getString(R.styleable.DetectView_content);
        if (content == null) {
            content = "";
        }
        contentSize = typedArray.getDimension(R.styleable.DetectView_contentSize, 30);

        progressColor = typedArray.getColor(R.styleable.DetectView_progressColor, Color.GREEN);
        backgroundColor = typedArray
                .getColor(R.styleable.DetectView_backgroundColor, Color.GREEN);

        diameter = typedArray.getDimension(R.styleable.DetectView_diameter, 200);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use the width, so the circle sits in the top square of the view,
        // centred horizontally; the view's height is not consulted.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        centerX = getWidth() / 2; // 获取圆心的x坐标
        centerY = getWidth() / 2; // 获取圆心的y坐标，取宽度的一半
        paint.setAntiAlias(true); // 设置画笔为抗锯齿

        // 中心区域背景
        paint.setColor(backgroundColor); // 设置背景圆的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心
        canvas.drawCircle(centerX, centerY, diameter / 2, paint); // 画出背景圆

        LogUtil.logDebug("DetectView", "centre is " + centre);
        // 画实心扇形
        paint.setStrokeWidth(0); // 设置线宽
        paint.setColor(progressColor); // 设置进度的颜色
        paint.setStyle(Paint.Style.FILL); // 设置实心

        RectF oval = new RectF(centre - diameter / 2, // 左上角的x
                centre - diameter / 2, // 左上角的y
                centre + diameter / 2, // 右下角的x
                centre + diameter / 2); // 右下角的y

        // The sweep is 360 * progress / max degrees from -90 (twelve o'clock); progress 25 of 100
        // gives a 90-degree slice ending at three o'clock. At zero progress no slice is drawn.
        if (progress != 0) {
            canvas.drawArc(oval, // 弧线所使用的矩形区域大小
                    -90, // 开始角度
                    360 * progress / max, // 绘制角度
                    true, // 是否使用中心
                    paint); // 画笔
        }

        paint.setColor(textColor);
        paint.setTextSize(textSize); // 设置字体大小
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Truncated toward zero, so progress 33.7 of 100 shows 33.
        int percent = (int) (progress / max * 100);
        float textWidth = paint.measureText(content);
        // The baseline is shifted down by a sixth of the text size so the digits sit roughly on
        // the circle's centre.
        canvas.drawText(String.valueOf(percent), centerX, centerY + textSize / 6, paint);

        float percentWidth = paint.measureText(String.valueOf(percent));
        // Keeps the number's size before the paint switches to 50 pixels for the percent sign.
        float textSize = paint.getTextSize();
        paint.setTextSize(50);
        paint.setTypeface(Typeface.DEFAULT);
        // The sign starts half the number's width plus a third of its own size right of centre;
        // with textSize 80 its baseline lands at centerY - 40 + 50, 10 pixels below centre.
        canvas.drawText("%", centerX + percentWidth / 2 + paint.getTextSize() / 3, centerY
                - textSize / 2 + paint.getTextSize(), paint);

        paint.setTextSize(contentSize);
        paint.setColor(textColor);
        // The caption baseline sits 2.5 caption heights below centre, 75 pixels with the 30-pixel
        // default.
        canvas.drawText(content, centerX, (float) (centerY + paint.getTextSize() * 2.5), paint);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(float progress) {
        // Negative values throw; values above max are clamped, so setProgress(130) with max 100
        // stores 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate schedules onDraw on the UI thread, so this may be called from any
            // thread.
            postInvalidate();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Like setTextSize, this does not request a redraw; the new value shows on the next onDraw.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Unlike the text setters, this redraws right away through postInvalidate.
     */
    public void setContent(String content) {
        this.content = content;
        postInvalidate();
    }

    public String getContent() {
        return this.content;
    }

}
