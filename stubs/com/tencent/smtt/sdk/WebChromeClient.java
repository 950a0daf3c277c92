// Stand-in for the X5 (Tencent TBS) SDK's WebChromeClient: the callbacks the app overrides, called
// by our WebView's adapter around the system android.webkit.WebChromeClient; see README.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onCloseWindow(WebView window) {
    }

    /** Return true when the message is handled. */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    /** Return true when the app shows the alert and calls result.confirm() itself. */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /** Return true when the app asks the user and calls result.confirm() or cancel() itself. */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
