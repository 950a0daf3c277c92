/*
 * Keeps loading inside the WebView and reports page events to a WebViewActivity. It keeps its own
 * stack of visited URLs for back navigation: doUpdateVisitedHistory pushes each new URL, while
 * goBack pops the current one, reloads the previous one and flags that reload so it is not pushed
 * again. Load errors are split into codes the activity may offer to reopen and all others.
 */
package cn.obvomex.recycle.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import cn.obvomex.recycle.activity.WebViewActivity;
import cn.obvomex.recycle.log.LogUtil;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Stack;

import static android.webkit.WebViewClient.*;

public class WebActivityViewClient extends WebViewClient {
	private WebViewActivity activity;
    private boolean loading;
    private boolean skipHistory;
    // 出现这些错误码时可重新打开页面
    public int[] reopenableErrors = new int[] {
    	ERROR_CONNECT, ERROR_FAILED_SSL_HANDSHAKE, ERROR_FILE, ERROR_HOST_LOOKUP, ERROR_IO,
    	ERROR_PROXY_AUTHENTICATION, ERROR_TIMEOUT, ERROR_TOO_MANY_REQUESTS, ERROR_UNKNOWN
    };
    public int[] fatalErrors = new int[] {
        ERROR_AUTHENTICATION, ERROR_BAD_URL, ERROR_FILE_NOT_FOUND, ERROR_REDIRECT_LOOP,
        ERROR_UNSUPPORTED_AUTH_SCHEME, ERROR_UNSUPPORTED_SCHEME
    };
    private Stack<String> history = new Stack<String>();
    
    public WebActivityViewClient(WebViewActivity activity) {
    	this.activity = activity;
    }
    
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    // use dialer for call protocol
	    if (url.startsWith("tel:")) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			activity.startActivity(intent);
	    } else {
	    	// Of local files, only the app's own pages (the error pages) may be opened.
	    	if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///android_asset/")) {
    			view.loadUrl(url);
	    	}
	    }
	    // Returning true in every case stops the WebView from loading the URL by itself, so URLs
	    // with other schemes are dropped without loading.
	    return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		LogUtil.logDebug("CustomWebViewClient", "onPageStarted url: " + url);
		loading = true;
		activity.showProgressBar();
		activity.reset();
		activity.setEnabledApi(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtil.logDebug("CustomWebViewClient", "onPageFinished url: " + url);
		loading = false;
		activity.hideProgressBar();
		super.onPageFinished(view, url);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		activity.showCannotReopenError();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		for (int errorno : reopenableErrors) {
			if (errorno == errorCode) {
				// The page offered for reopening is the view's current URL, not failingUrl.
				activity.showCanReopenError(view.getUrl());
				return;
			}
		}

		// Every code not in reopenableErrors, those in fatalErrors included, ends up here.
		activity.showCannotReopenError();
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		if (skipHistory) {
			// set it to false again for the next loading cycle
			skipHistory = false;
		} else {
			// A URL equal to the top entry is skipped, so reloading the same page does not stack
			// it twice.
			if (history.empty() || !history.peek().equals(url)) {
				history.add(url);
			}
		}
	}

	public boolean canGoBack() {
		// The top entry is the current page, so going back needs at least a second entry.
		return history.size() > 1;
	}

	public void goBack(WebView webView) {
		if (canGoBack()) {
			history.pop(); // remove current url
			// Example: the stack [A, B, C] becomes [A, B] and B is loaded; the flag stops B from
			// being pushed again.
			String url = history.peek();    // get previous url but don't remove it
			skipHistory = true; // prepare skipping the next "hit" in history
			webView.loadUrl(url);
		}
	}

}
