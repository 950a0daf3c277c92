/*
 * Hosts a TBS WebView that loads the URL passed in the launching intent. Intent extras decide
 * whether an optional title bar and an optional bottom tab bar are shown. The progress and
 * error-page methods are public, and both web clients are constructed with this activity. Pages
 * reach native code through the JsBridge exposed as client. Native results go back to the page
 * through callback, which runs a JavaScript function on the UI thread. When the bottom bar is
 * shown, its tabs come from a server request, with fixed labels as a fallback.
 */
package cn.obvomex.recycle.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.bean.TabInfo;
import cn.obvomex.recycle.call.message.ScDoGetIndexTabUrl;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.common.StoragePaths;
import cn.obvomex.recycle.common.WebActivityChromeClient;
import cn.obvomex.recycle.common.WebActivityViewClient;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;
import cn.obvomex.recycle.util.DensityUtil;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.util.RequestManager;
import cn.obvomex.recycle.util.UrlEncoder;
import cn.obvomex.recycle.widget.ToastUtil;
import cn.obvomex.recycle.widget.WebViewTitleBar;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 网页加载
 */
public class WebViewActivity extends BaseActivity {

    /**
     * These are the intent extra keys read in onCreate. The tab handler also uses them to open
     * another instance of this activity.
     */
    public static final String BUNDLE_URL = "bundle_url";
    public static final String SHOW_TITLE_BAR = "show_title_bar";
    public static final String SHOW_BOTTOM = "show_bottom";
    public static final String CURRENT_ID = "current_id";
    public static final String GO_DETECT = "go_detect";

    private Context context;

    private String url;

    private ProgressBar progressBar;
    private FrameLayout rootView;
    private WebView webView;
    private WebViewTitleBar titleBar;
    private RadioGroup tabGroup;

    private WebActivityViewClient webViewClient;
    private WebActivityChromeClient chromeClient;
    private JsBridge jsBridge;

    /**
     * Starts false and changes only through setEnabledApi.
     */
    private boolean enabledApi = false;

    private boolean showTitleBar = false;
    private boolean goDetect = false;
    private List<TabInfo> tabs = new ArrayList<>();
    /**
     * Index of the tab to highlight on arrival, read from CURRENT_ID. It is compared with the
     * button ids, which are tab indexes.
     */
    private int currentTabId = 0;
    /**
     * Index of the tab the user last checked. It is passed as CURRENT_ID when a tab opens a new
     * page.
     */
    private int selectedTabId = 0;
    private boolean showBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        super.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        context = this;

        url = getIntent().getStringExtra(BUNDLE_URL);
        showTitleBar = getIntent().getBooleanExtra(SHOW_TITLE_BAR, false);
        goDetect = getIntent().getBooleanExtra(GO_DETECT, false);
        showBottom = getIntent().getBooleanExtra(SHOW_BOTTOM, false);
        currentTabId = getIntent().getIntExtra(CURRENT_ID, 0);
        // titleBar and tabGroup must already be assigned when super.onCreate returns, since they
        // are used right here.
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        if (showBottom) {
            tabGroup.setVisibility(View.VISIBLE);
            init();
        } else {
            tabGroup.setVisibility(View.GONE);
        }

        LogUtil.logDebug("WebViewActivity", "url is " + url);
        // An empty or missing URL closes the page at once, so the web clients and the bridge are
        // never created in that case.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            setupWebView();

            webViewClient = new WebActivityViewClient(this);
            webView.setWebViewClient(webViewClient);

            chromeClient = new WebActivityChromeClient(this);
            webView.setWebChromeClient(chromeClient);

            jsBridge = new JsBridge(this);
            // Pages call the JsBridge methods through a global JavaScript object named client.
            webView.addJavascriptInterface(jsBridge, "client");
            webView.loadUrl(url);
        }
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_browser);
    }

    @Override
    public void findViewById() {
        webView = (WebView) findViewById(R.id.webView);

        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        progressBar.setMax(100);

        rootView = (FrameLayout) findViewById(R.id.rootview);

        titleBar = (WebViewTitleBar) findViewById(R.id.title);

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
    }

    /**
     * Both outcomes call showTabs, an error with null, so either way the bar is filled, from
     * server data or from the fixed fallback labels.
     */
    private void init() {
        RequestManager.getInstance().getIndexTabUrl(new ResultCallback<ScDoGetIndexTabUrl>() {

            @Override
            public void onSuccess(ScDoGetIndexTabUrl response) {
                showTabs(response.getData());
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                showTabs(null);
            }
        });
    }

    /**
     * Rebuilds the bar on the UI thread, so it can be called from the request callback's thread.
     * It clears both the list and the views first, so repeated calls do not duplicate tabs.
     */
    private void showTabs(final List<TabInfo> tabInfos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabs.clear();
                tabGroup.removeAllViews();
                // The first tab is always this fixed one at index 0. Server tabs follow it, or
                // three fixed labels if the list is null or empty, giving four tabs in the
                // fallback case.
                tabs.add(new TabInfo("手机回收", "", 0, ""));
                if (tabInfos != null && tabInfos.size() > 0) {
                    tabs.addAll(tabInfos);
                } else {
                    tabs.add(new TabInfo("二手良品", "", 0, ""));
                    tabs.add(new TabInfo("维修手机", "", 0, ""));
                    tabs.add(new TabInfo("个人中心", "", 0, ""));
                }
                for (int i = 0; i < tabs.size(); i++) {
                    final TabInfo tab = tabs.get(i);
                    final RadioButton button = (RadioButton) LayoutInflater.from(WebViewActivity.this).inflate(R.layout.item_radio_button, tabGroup, false);
                    // Each button's id is its index in tabs, which is what currentTabId and
                    // selectedTabId hold.
                    button.setId(i);
                    button.setText(tab.getName());
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                selectedTabId = button.getId();
                                button.setSelected(true);
                                // Type 0 returns to MainActivity and closes this page. Type 1
                                // opens the tab's href in a new instance, with the bottom bar
                                // shown and this index highlighted. Type 2 stores the tab's flag
                                // under app_detect_flag before opening DetectActivity. Any other
                                // type only marks the button selected.
                                if (tab.getType() == 0) {
                                    WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, MainActivity.class));
                                    finish();
                                } else if (tab.getType() == 1) {
                                    Intent intent = new Intent();
                                    intent.setClass(WebViewActivity.this, WebViewActivity.class);
                                    intent.putExtra(WebViewActivity.BUNDLE_URL, tab.getHref());
                                    intent.putExtra(WebViewActivity.SHOW_TITLE_BAR, false);
                                    intent.putExtra(WebViewActivity.SHOW_BOTTOM, true);
                                    intent.putExtra(WebViewActivity.CURRENT_ID, selectedTabId);
                                    WebViewActivity.this.startActivity(intent);
                                } else if (tab.getType() == 2) {
                                    PrefsUtil.putString("app_detect_flag", tab.getFlag());
                                    context.startActivity(new Intent(WebViewActivity.this, DetectActivity.class));
                                }
                            } else {
                                button.setSelected(false);
                            }
                        }
                    });
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The height is 53.3dp converted to pixels, and weight 1 splits the bar's
                    // width evenly among the tabs.
                    layoutParams.height = DensityUtil.dip2px(context, 53.3f);
                    layoutParams.weight = 1;
                    tabGroup.addView(button, layoutParams);
                    // Only the selected state is set here, not the checked state, so the check
                    // listener does not fire and no navigation happens while the bar is built.
                    if (button.getId() == currentTabId) {
                        button.setSelected(true);
                    }
                }
            }
        });
    }

    @Override
    public void setListener() {
        titleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.onBackPressed();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // JavaScript and DOM storage are enabled for the pages and the bridge. The app cache and
        // the databases both go under StoragePaths.CACHE_DIR.
        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAppCachePath(StoragePaths.CACHE_DIR);
        webSettings.setDatabasePath(StoragePaths.CACHE_DIR);

        webSettings.setAppCacheEnabled(true);

        webSettings.setBuiltInZoomControls(false);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void showCanReopenError(String url) {
        // The failed address is URL-encoded into the fragment of the local refresh page, so that
        // page can read it back as one piece of the file URL.
        webView.loadUrl("file:///android_asset/refresh.html#" + UrlEncoder.urlEncode(url));
    }

    public void showCannotReopenError() {
        webView.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Changes with an undefined orientation are not passed to the superclass; any other change
        // is.
        if (newConfig.orientation != Configuration.ORIENTATION_UNDEFINED) {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Calls the page function named by callback with two single-quoted string arguments. The first
     * is the error JSON, or {} when error is null or has no keys. The second is the TBS result
     * JSON, or an empty string.
     */
    public void callback(final String callback, final JSONObject error, final JSONObject tbsInitResult) {
        LogUtil.logDebug("WebViewActivity", "callback, error: " + (error == null ? "" : error.toString()) +
                ", tbsInitResult: " + (tbsInitResult == null ? "" : tbsInitResult.toString()));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String tmpTbsInitResult = tbsInitResult == null ? "" : tbsInitResult.toString();
                if (!TextUtils.isEmpty(tmpTbsInitResult)) {
                    try {
                        // Backslashes are doubled before quotes are escaped. In the reverse order,
                        // the backslash added before each quote would be doubled as well. For
                        // example, a'b\c becomes a'b\\c and then a\'b\\c, which a JavaScript
                        // single-quoted literal reads back as a'b\c.
                        tmpTbsInitResult = tmpTbsInitResult.replaceAll("\\\\", "\\\\\\\\");
                        tmpTbsInitResult = tmpTbsInitResult.replaceAll("'", "\\\\'");
                    } catch (Exception e) {
                        LogUtil.logThrowable(e);
                    }
                }
                // 转义后再拼入 JS 单引号字符串
                String tmpError = (error == null || error.length() == 0) ? "{}" : error.toString();
                tmpError = tmpError.replaceAll("\\\\", "\\\\\\\\");
                tmpError = tmpError.replaceAll("'", "\\\\'");
                // webView is set to null in onDestroy, so a callback arriving after destruction is
                // dropped here.
                if (WebViewActivity.this.webView != null) {
                    WebViewActivity.this.webView
                            .loadUrl("javascript:" + callback + "('" + tmpError + "', '" + (TextUtils.isEmpty(tmpTbsInitResult) ? "" : tmpTbsInitResult) + "');");
                }
            }

        });
    }

    public void reset() {
    }

    @Override
    public void onBackPressed() {
        // Back first walks the history tracked by the view client. Only when there is none does
        // the page close, going to DetectActivity with from_web set if GO_DETECT was passed.
        if (webViewClient.canGoBack()) {
            webViewClient.goBack(this.webView);
        } else {
            if (goDetect) {
                Intent intent = new Intent();
                intent.setClass(this, DetectActivity.class);
                intent.putExtra("from_web", true);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from rootView before it is destroyed. The field is then cleared so
        // that callback skips any late calls.
        if (webView != null) {
            rootView.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns the address the WebView currently shows, which can differ from the url extra after
     * the page navigates.
     */
    public String getUrl() {
        return webView.getUrl();
    }

    public boolean isEnabledApi() {
        return enabledApi;
    }

    public void setEnabledApi(boolean enabled) {
        this.enabledApi = enabled;
    }

    /**
     * Each method runs when the page calls it on the client object. The three push methods open a
     * screen and finish this activity, so it does not stay in the back stack.
     */
    class JsBridge {

        WebViewActivity activity;

        public JsBridge(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void pushToColorView() {
            Intent intent = new Intent();
            intent.setClass(activity, DetectScreenActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        @JavascriptInterface
        public void pushToTouchView() {
            Intent intent = new Intent();
            intent.setClass(activity, ScreenTouchActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        @JavascriptInterface
        public void pushToRedetectView() {
            Intent intent = new Intent();
            intent.setClass(activity, DetectActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }

        /**
         * ACTION_CALL dials at once and needs the call permission. If starting it throws, for
         * example without that permission, a toast asks the user to check it.
         */
        @JavascriptInterface
        public void makeCall(String phoneNumber) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast("请检查通话权限！");
            }
        }
    }
}
