/*
 * Screen-check dialog with three choices whose clicks are passed to a TaskCallback: qualified
 * calls onSuccess, unqualified calls onStart and bad calls onFailure. It never dismisses itself,
 * so the callback or the caller has to close it.
 */
package cn.obvomex.recycle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.callback.TaskCallback;
import cn.obvomex.recycle.common.BaseDialog;

/**
 * 检测屏幕dialog
 */
public class DetectScreenDialog extends BaseDialog implements View.OnClickListener {
    private TextView qualifiedView;
    private TextView unqualifiedView;
    private TextView badView;
    private TaskCallback callback;

    /**
     * callback must be non-null before any click, because onClick calls it without a check.
     */
    public DetectScreenDialog(Context context,TaskCallback callback) {
        super(context, R.style.DialogStyle);
        this.callback=callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detect_screen);
        qualifiedView = (TextView) findViewById(R.id.tv_qualified);
        unqualifiedView = (TextView) findViewById(R.id.tv_unqualified);
        badView = (TextView) findViewById(R.id.tv_bad);
        qualifiedView.setOnClickListener(this);
        unqualifiedView.setOnClickListener(this);
        badView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in onCreate; a click from any other
        // view does nothing.
        if (v == qualifiedView) {
            callback.onSuccess();
        } else if(v==unqualifiedView){
            callback.onStart();
        }else if(v==badView){
            callback.onFailure();
        }
    }


}
