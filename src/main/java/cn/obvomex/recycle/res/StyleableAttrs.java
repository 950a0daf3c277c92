package cn.obvomex.recycle.res;

import cn.obvomex.recycle.R;

/**
 * Attribute arrays for obtainStyledAttributes in Titlebar and DetectView, read by fixed index.
 */
public final class StyleableAttrs {

    // Ids must ascend: aapt numbers attrs in their res/values/attrs.xml declaration order, which is this index order.

    /** 0 left text, 1 right text, 2 title. */
    public static final int[] Titlebar = {
            R.attr.leftText, R.attr.rightText, R.attr.titleText
    };

    /** 0 background colour, 1 content, 2 content size, 3 progress colour, 4 text size, 5 diameter, 6 text colour. */
    public static final int[] DetectView = {
            R.attr.backgroundColor, R.attr.content, R.attr.contentSize, R.attr.progressColor,
            R.attr.textSize, R.attr.diameter, R.attr.textColor
    };
}
