/*
 * Shows a full-screen page without a title bar, with a translucent status bar on KitKat and later.
 * Its single button opens DetectScreenTouchActivity. The button is looked up in findViewById and
 * wired in setListener, so it must be found before its listener is set.
 */
package cn.obvomex.recycle.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.common.BaseActivity;

/**
 *	屏幕触摸测试页面
 */
public class ScreenTouchActivity extends BaseActivity {

	private Button showDetectButton;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are applied before super.onCreate, because window features
		// have to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android 4.4 开启沉浸式化状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_screen_touch);
	}

	@Override
	public void findViewById() {
		showDetectButton = (Button) findViewById(R.id.button_show_detect);
	}

	@Override
	public void setListener() {
		showDetectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(ScreenTouchActivity.this, DetectScreenTouchActivity.class));
            }
        });
	}
}
