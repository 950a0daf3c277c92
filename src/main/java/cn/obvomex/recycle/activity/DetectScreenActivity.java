/*
 * An entry screen for the screen test, whose single button opens DetectScreenDisplayActivity.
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

public class DetectScreenActivity extends BaseActivity {

	private Button startButton;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before content is set, so it runs ahead of
		// super.onCreate. The translucent status flag is applied only from KitKat on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		startButton = (Button) findViewById(R.id.button_show_detect);
	}

	@Override
	public void setListener() {
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen stays in the back stack under the display test.
				startActivity(new Intent(DetectScreenActivity.this, DetectScreenDisplayActivity.class));
			}
		});
	}

	@Override
	public void loadViewLayout() {
		setContentView(R.layout.activity_detect_screen);
	}
	
}
