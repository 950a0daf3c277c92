// Stand-in for the X5 (Tencent TBS) SDK's WebView: a FrameLayout holding one system
// android.webkit.WebView that fills it, passing calls and callbacks through; see README.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The page view gets only the context, so XML attributes style the FrameLayout and not the
        // page. The X5 SDK uses its own core when one is loaded and falls back to the system view
        // otherwise, while this stub always uses the system view.
        webView = new android.webkit.WebView(context);
        addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(webView.getSettings());
        }
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void destroy() {
        webView.destroy();
    }

    /** Forwards the system client's callbacks to the X5 client, with this view as the view. */
    private class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                String failingUrl) {
            client.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, WebResourceRequest request,
                WebResourceError error) {
            // Only main-frame failures reach the old form, as with the system client.
            if (request.isForMainFrame()) {
                client.onReceivedError(WebView.this, error.getErrorCode(),
                        String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
            client.onTooManyRedirects(WebView.this, cancelMsg, continueMsg);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }
    }

    /** Forwards the system chrome client's callbacks to the X5 one, with this view as the view. */
    private class ChromeAdapter extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        ChromeAdapter(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            client.onCloseWindow(WebView.this);
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
            // The stub ConsoleMessage passed here exposes none of the system message's contents,
            // unlike X5's ConsoleMessage, which gives message(), sourceId() and lineNumber(), so
            // an app reading them will not compile against this stub.
            return client.onConsoleMessage(
                    new com.tencent.smtt.export.external.interfaces.ConsoleMessage(consoleMessage));
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                android.webkit.JsResult result) {
            return client.onJsAlert(WebView.this, url, message,
                    new com.tencent.smtt.export.external.interfaces.JsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                android.webkit.JsResult result) {
            return client.onJsConfirm(WebView.this, url, message,
                    new com.tencent.smtt.export.external.interfaces.JsResult(result));
        }
    }
}
