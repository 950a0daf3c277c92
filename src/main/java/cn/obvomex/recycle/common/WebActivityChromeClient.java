/*
 * Passes WebView chrome events to a WebViewActivity. The page title and load progress go to the
 * activity, and JavaScript alert and confirm calls appear as the app's own dialogs, whose buttons
 * settle the waiting JsResult.
 */
package cn.obvomex.recycle.common;

import android.view.View;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.activity.WebViewActivity;
import cn.obvomex.recycle.dialog.AlertHelper;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebActivityChromeClient extends WebChromeClient {
	private WebViewActivity activity;
	
	public WebActivityChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.setProgressBar(newProgress);
		super.onProgressChanged(view, newProgress);
	}
	
	/**
	 * Left empty, so a page's request to close its window is ignored.
	 */
	@Override
	public void onCloseWindow(WebView window) {
		
	}
	
	@Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        // Returning true marks every console message as handled.
        return true;
    }
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	    // handle alert message
		AlertHelper.BaseAlertBuilder builder = new AlertHelper.BaseAlertBuilder(activity);
		builder.setMessage(message).setPositiveButton(activity.getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.confirm();
			}
		}).show();
	    // Returning true tells the WebView that the app shows the dialog itself; the script waits
	    // until the button calls confirm.
	    return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertHelper.AlertBuilder builder = new AlertHelper.AlertBuilder(activity);
		builder.setMessage(message).setPositiveButton(activity.getString(R.string.sure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In JavaScript, confirm() then returns true here, and false from the negative
				// button.
				result.confirm();
			}
		}).setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.cancel();
			}
		}).show();
		return true;
	}
	
}
