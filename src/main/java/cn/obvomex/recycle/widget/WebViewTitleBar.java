/*
 * A title bar for web pages, inflated from its own layout, that gives its host only the back
 * icon's click listener. Attributes and style passed to the constructors are not read.
 */
package cn.obvomex.recycle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.obvomex.recycle.R;

/**
 * WebView的标题控件
 */
public class WebViewTitleBar extends RelativeLayout {

    private ImageView backIcon;

    public WebViewTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WebViewTitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_webview_title, this);
        backIcon = (ImageView) findViewById(R.id.iv_left);
    }

    /**
     * Replaces any previous listener; the icon exists from construction because every constructor
     * calls init.
     */
    public void setLeftListener(OnClickListener listener) {
        backIcon.setOnClickListener(listener);
    }
}
