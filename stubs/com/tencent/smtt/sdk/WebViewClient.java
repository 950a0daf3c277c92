// Stand-in for the X5 (Tencent TBS) SDK's WebViewClient: the callbacks the app overrides, called
// by our WebView's adapter around the system android.webkit.WebViewClient; see README.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Message;

public class WebViewClient {

    /** Return true when the app handles the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** Default: stop the load, as the system WebViewClient does. */
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        cancelMsg.sendToTarget();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
}
