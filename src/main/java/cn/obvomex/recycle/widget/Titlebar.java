/*
 * A title bar built from an inflated layout with left, title and right text views. Text for each
 * can come from the leftText, rightText and titleText XML attributes, read once during
 * construction, or from the setters later. The left and right views also take click listeners.
 * Each setter makes its view visible only when given non-empty text.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvomex.recycle.R;

/**
 * 标题控件
 */
public class Titlebar extends RelativeLayout {

    private TextView leftView;

    private TextView titleView;

    private TextView rightView;

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_titlebar, this);
        leftView = (TextView) findViewById(R.id.tv_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightView = (TextView) findViewById(R.id.tv_right);

        // Without attributes, the views keep whatever text and visibility the layout gives them.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.Titlebar,
                    defStyle, 0);
            if (array != null) {
                // Only attributes actually set are visited, and getIndex gives their position in
                // R.styleable.Titlebar.
                int count = array.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = array.getIndex(i);
                    // 0: 左侧文字，1: 右侧文字，2: 标题
                    switch (attr) {
                        case R.styleable.Titlebar_leftText:
                            setLeftText(array.getString(attr));
                            break;
                        case R.styleable.Titlebar_rightText:
                            setRightText(array.getString(attr));
                            break;
                        case R.styleable.Titlebar_titleText:
                            setTitle(array.getString(attr));
                            break;
                        default:
                            break;
                    }
                }
            }
            array.recycle();
        }
    }

    public void setLeftText(String text) {
        // Null or empty text is ignored, leaving the current text and visibility unchanged, so
        // these setters cannot hide a view or clear its text.
        if (!TextUtils.isEmpty(text)) {
            leftView.setVisibility(VISIBLE);
            leftView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightView.setVisibility(VISIBLE);
            rightView.setText(text);
        }
    }

    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * The listener goes directly on the left text view, which init creates in every constructor.
     */
    public void setLeftListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
