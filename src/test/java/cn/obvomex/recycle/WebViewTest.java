/*
 * Exercises WebViewActivity: loading the intent's URL, the `client` JavaScript bridge, link
 * routing, error pages, back navigation, server-driven bottom tabs and JS dialogs. Pages come from
 * the test server's base URL with /api swapped for a page path, and flags travel as boolean
 * extras. The activity's SDK WebView widget wraps a platform WebView as its first child, so each
 * check reaches through web() to that view's shadow for the loaded URL, the clients and the
 * bridge. Tests call the WebViewClient and WebChromeClient callbacks directly in place of real
 * page events.
 */
package cn.obvomex.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.obvomex.recycle.activity.DetectActivity;
import cn.obvomex.recycle.activity.DetectScreenActivity;
import cn.obvomex.recycle.activity.MainActivity;
import cn.obvomex.recycle.activity.ScreenTouchActivity;
import cn.obvomex.recycle.activity.WebViewActivity;
import cn.obvomex.recycle.util.PrefsUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebViewTest extends AppTestBase {

    private static String page(String path) {
        // The server URL ends in /api, and swapping that for a path such as /page/start gives the
        // page address on the same host.
        return server.getUrl().replace("/api", path);
    }

    private static WebViewActivity open(String url, String... flags) {
        // Each flag name becomes a boolean extra set to true, while the other overload takes an
        // intent with extras of any type.
        Intent intent = new Intent().putExtra(WebViewActivity.BUNDLE_URL, url);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return open(intent);
    }

    private static WebViewActivity open(Intent intent) {
        // Sets the component explicitly so the intent targets the app's activity even when it was
        // built without one.
        intent.setClassName("cn.obvomex.recycle", WebViewActivity.class.getName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The system WebView inside the X5 stand-in. */
    private static WebView web(Activity activity) {
        // The layout holds the SDK widget, and its first child is the platform WebView whose
        // shadow records loads and clients.
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webView)).getChildAt(0);
    }

    private static String loaded(Activity activity) {
        // Returns null when nothing has been loaded.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** Calls the page's `client` bridge as the browser does: by name, only annotated methods. */
    private static void js(Activity activity, String name, Object... args) throws Exception {
        // Fetches the object the activity registered under the name client.
        Object bridge = shadowOf(web(activity)).getJavascriptInterface("client");
        // getMethods lists public methods, inherited ones included. Every match for the name is
        // called with the same arguments, and each must carry @JavascriptInterface, since a page
        // can reach only annotated methods.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                assertTrue(name, m.isAnnotationPresent(JavascriptInterface.class));
                // Allows the call when the bridge's class is not public, where invoking even a
                // public method from this package fails with IllegalAccessException.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    private static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Also consumes the intent, so the next call sees the one after it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pageOpenedFromAppLoadsWithBridgeAndTitleBarBack() {
        String url = page("/page/banner1");
        // SHOW_TITLE_BAR shows the title bar, and without SHOW_BOTTOM the tab group stays hidden.
        WebViewActivity activity = open(url, WebViewActivity.SHOW_TITLE_BAR);
        WebView web = web(activity);
        assertEquals(url, loaded(activity));
        assertNotNull(shadowOf(web).getJavascriptInterface("client"));
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rg_tab).getVisibility());

        // The progress bar shows while loading, follows the chrome client's percentage and hides
        // when the page finishes.
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.pb_load);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        client.onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());

        // nothing to go back to and no go_detect: the back icon closes the screen
        client.doUpdateVisitedHistory(web, url, false);
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty URL finishes the activity straight away without loading anything.
        WebViewActivity empty = open("", WebViewActivity.SHOW_TITLE_BAR);
        assertTrue(empty.isFinishing());
        assertNull(loaded(empty));
    }

    @Test
    public void bridgeOpensTheChecksAndCalls() throws Exception {
        // These are parallel arrays: the bridge method at index i must open the screen at the same
        // index and finish the web screen.
        String[] pushes = {"pushToColorView", "pushToTouchView", "pushToRedetectView"};
        Class<?>[] screens = {DetectScreenActivity.class, ScreenTouchActivity.class, DetectActivity.class};
        for (int i = 0; i < pushes.length; i++) {
            // A fresh activity is opened for each method, since each push finishes the one before.
            WebViewActivity activity = open(page("/page/start"));
            js(activity, pushes[i]);
            next(activity, screens[i]);
            assertTrue(pushes[i], activity.isFinishing());
        }
        WebViewActivity activity = open(page("/page/start"));
        // an eleven-digit mobile number and a leading zero both reach the dialer whole
        js(activity, "makeCall", "13800138000");
        // makeCall uses ACTION_CALL with a tel: URI holding the number unchanged, so a leading
        // zero survives.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13800138000", call.getAction() + " " + call.getDataString());
        js(activity, "makeCall", "057112345");
        assertEquals("tel:057112345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void errorsLoadRefreshOrErrorPage() throws Exception {
        String url = page("/page/banner2");
        WebViewActivity activity = open(url);
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The failing URL has a query string, which is why the encoding checked below matters.
        String failing = page("/page/used?from=app&id=1");
        client.shouldOverrideUrlLoading(web, failing);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", failing);
        // A host lookup failure loads the bundled refresh page with the failing URL, UTF-8
        // URL-encoded, in the fragment, so for example ?from=app&id=1 becomes
        // %3Ffrom%3Dapp%26id%3D1.
        assertEquals("file:///android_asset/refresh.html#" + URLEncoder.encode(failing, "UTF-8"), loaded(activity));
        // the page it points at is packed with the app and offers the reload
        String html = new String(activity.getAssets().open("refresh.html").readAllBytes(), "UTF-8");
        // The refresh page reads location.hash to learn what to reload.
        assertTrue(html.contains("location.hash"));
        // Opening and closing error.html proves that the asset exists.
        activity.getAssets().open("error.html").close();

        // Other errors, such as a bad URL, load the plain error page instead.
        client.onReceivedError(web, WebViewClient.ERROR_BAD_URL, "bad", url);
        assertEquals("file:///android_asset/error.html", loaded(activity));
        client.shouldOverrideUrlLoading(web, url);
        // Too many redirects also lands on the error page.
        client.onTooManyRedirects(web, null, null);
        assertEquals("file:///android_asset/error.html", loaded(activity));
    }

    @Test
    public void backWalksOwnHistoryThenGoesToDetect() {
        String a = page("/page/banner1");
        String b = page("/page/banner2");
        String c = page("/page/banner3");
        WebViewActivity activity = open(a, WebViewActivity.SHOW_TITLE_BAR, WebViewActivity.GO_DETECT);
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Records the first page as the bottom of the app's own history.
        client.doUpdateVisitedHistory(web, a, false);

        // links: the dialer for tel:, others in place, unknown schemes and device files dropped
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", dial.getAction() + " " + dial.getDataString());
        // Returning true with no load means the link is dropped, so the loaded URL stays at a.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://pay"));
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///data/data/cn.obvomex.recycle/shared_prefs/recycle.xml"));
        assertEquals(a, loaded(activity));
        // Ordinary links also return true, yet they load in the same view and are then recorded as
        // visits.
        for (String link : new String[] {b, c}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            assertEquals(link, loaded(activity));
            client.doUpdateVisitedHistory(web, link, false);
        }
        // A reload of c is reported with isReload true, and back below still walks from c to b to
        // a, so the reload adds no extra step.
        client.doUpdateVisitedHistory(web, c, true);

        for (String previous : new String[] {b, a}) {
            // Each back press loads the previous page and keeps the activity open.
            activity.onBackPressed();
            assertEquals(previous, loaded(activity));
            assertFalse(activity.isFinishing());
            client.doUpdateVisitedHistory(web, previous, false);
        }
        // With only a left in history and GO_DETECT set, the back icon opens DetectActivity with
        // from_web true and finishes.
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(next(activity, DetectActivity.class).getBooleanExtra("from_web", false));
        assertTrue(activity.isFinishing());
    }

    /** Waits for the tabs; returns them, checking their names and which one is marked. */
    private static List<RadioButton> tabs(Activity activity, int current, String... names) {
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.rg_tab);
        // The tabs are filled asynchronously, so the group is polled until it has children.
        waitFor(() -> group.getChildCount() > 0);
        assertEquals(View.VISIBLE, group.getVisibility());
        List<RadioButton> tabs = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            tabs.add((RadioButton) group.getChildAt(i));
            assertEquals(names[i], tabs.get(i).getText().toString());
            // Only the tab at index current may be marked selected.
            assertEquals(names[i], i == current, tabs.get(i).isSelected());
        }
        // Also catches a group with fewer tabs than names.
        assertEquals(names.length, tabs.size());
        return tabs;
    }

    @Test
    public void serverTabsOpenTheirTargets() {
        // CURRENT_ID picks which tab starts selected.
        WebViewActivity activity = open(new Intent()
                .putExtra(WebViewActivity.BUNDLE_URL, page("/page/used"))
                .putExtra(WebViewActivity.SHOW_BOTTOM, true)
                .putExtra(WebViewActivity.CURRENT_ID, 1));
        List<RadioButton> tabs = tabs(activity, 1, "手机回收", "二手良品", "维修手机", "快速检测");

        // A web tab reopens this activity for its own page, carrying SHOW_BOTTOM and its index as
        // CURRENT_ID.
        tabs.get(2).performClick();
        Intent web = next(activity, WebViewActivity.class);
        assertEquals(page("/page/repair"), web.getStringExtra(WebViewActivity.BUNDLE_URL));
        assertTrue(web.getBooleanExtra(WebViewActivity.SHOW_BOTTOM, false));
        assertEquals(2, web.getIntExtra(WebViewActivity.CURRENT_ID, -1));

        // The last tab here stores quick under app_detect_flag before opening DetectActivity.
        tabs.get(3).performClick();
        next(activity, DetectActivity.class);
        assertEquals("quick", PrefsUtil.getString("app_detect_flag", ""));

        // The first tab returns to MainActivity and closes this screen.
        tabs.get(0).performClick();
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedTabCallShowsPlaceholders() {
        // Port 1 on the local host has no listener, so the tab request fails.
        PrefsUtil.putString("network_url", "http://127.0.0.1:1/api");
        WebViewActivity activity = open(page("/page/used"), WebViewActivity.SHOW_BOTTOM);
        // On failure the group shows a fixed set of four tabs whose last one differs from the
        // server's, with the first selected because no CURRENT_ID was given.
        tabs(activity, 0, "手机回收", "二手良品", "维修手机", "个人中心");
    }

    private static Dialog dialog() {
        // Idles so the dialog posted by the chrome client is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void jsAlertAndConfirmAnswerThroughDialogs() {
        String at = page("/page/start");
        WebViewActivity activity = open(at);
        WebView web = web(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // confirm() reaches the receiver; Robolectric's JsResult shadow records cancel()
        List<JsResult> confirmed = new ArrayList<>();
        // Three separate results let each answer be traced: ok for the alert, no and yes for the
        // two confirms.
        JsResult ok = new JsResult(confirmed::add);
        JsResult no = new JsResult(confirmed::add);
        JsResult yes = new JsResult(confirmed::add);

        // Returning true means the app shows its own dialog in place of the default one.
        assertTrue(chrome.onJsAlert(web, at, "已提交", ok));
        Dialog alert = dialog();
        assertEquals("已提交", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        // An alert has only the positive button, and the negative one is hidden.
        assertEquals(View.GONE, alert.findViewById(R.id.button_negative).getVisibility());
        alert.findViewById(R.id.button_positive).performClick();
        // The positive button confirms the alert's result and dismisses the dialog.
        assertEquals(List.of(ok), confirmed);
        assertFalse(alert.isShowing());

        assertTrue(chrome.onJsConfirm(web, at, "确认回收？", no));
        Dialog confirm = dialog();
        assertEquals("确认回收？", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        // The negative button cancels the result and dismisses the dialog.
        confirm.findViewById(R.id.button_negative).performClick();
        assertTrue(shadowOf(no).wasCancelled());
        assertFalse(confirm.isShowing());

        chrome.onJsConfirm(web, at, "确认回收？", yes);
        dialog().findViewById(R.id.button_positive).performClick();
        // The list holds ok and then yes but not no, so confirm reached the receiver while cancel
        // did not.
        assertEquals(List.of(ok, yes), confirmed);
        // The confirmed result reads true.
        assertTrue(yes.getResult());
        assertFalse(shadowOf(yes).wasCancelled());
    }
}
