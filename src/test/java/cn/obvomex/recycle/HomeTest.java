/*
 * Tests MainActivity, the home screen, against the server started by the base class. It checks the
 * banners with their dots, the hot-brand grid, the model and price line, the slogan and the tabs,
 * along with where each tap leads. It also covers the fallbacks for an unreachable server, for
 * empty or error answers, and the reload after a reconnect. open() stores the activity in the home
 * field, and text, group, started and assertDots all read it. Answers come from worker threads, so
 * every check waits through waitFor, which runs the main looper until the condition holds.
 */
package cn.obvomex.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvomex.recycle.activity.DetectActivity;
import cn.obvomex.recycle.activity.MainActivity;
import cn.obvomex.recycle.activity.WebViewActivity;
import cn.obvomex.recycle.schedule.TaskScheduler;
import cn.obvomex.recycle.util.PrefsUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    /**
     * Replaced by each open(), so helpers always read the latest home screen.
     */
    private MainActivity home;

    @After
    public void stopTimer() {
        // The scheduler is stopped after each test so no banner tick from one test runs into the
        // next.
        TaskScheduler.shutdownScheduler();
    }

    private MainActivity open() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        return home;
    }

    private String page(String path) {
        return server.getUrl().replace("/api", path);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private ViewGroup group(int id) {
        return (ViewGroup) home.findViewById(id);
    }

    /** The next activity started, waiting for it when a server answer starts it. */
    private Intent started(Class<?> type) {
        // A one-slot array lets the lambda store the intent. getNextStartedActivity consumes each
        // intent it returns.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private void assertDots() {
        ViewGroup dots = group(R.id.ll_dot_group);
        assertEquals(3, dots.getChildCount());
        // The pager's items count past 3, so the item modulo 3 gives the dot that must be enabled.
        // For example, item 10 enables dot 1.
        int current = ((ViewPager) home.findViewById(R.id.vp_banner)).getCurrentItem() % 3;
        for (int i = 0; i < 3; i++) {
            assertEquals("dot " + i, i == current, dots.getChildAt(i).isEnabled());
        }
    }

    private static float size(Spanned text, int at) {
        RelativeSizeSpan[] spans = text.getSpans(at, at + 1, RelativeSizeSpan.class);
        // Exactly one RelativeSizeSpan must cover the character at that index.
        assertEquals(1, spans.length);
        return spans[0].getSizeChange();
    }

    @Test
    public void homeFromServer() throws Exception {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G9600");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 7812500, 0, 0); // 29.8G
        // The stored URL gets a suffix. The wait below then requires it to become the bare server
        // URL, which happens only through the server's answer.
        PrefsUtil.putString("network_url", server.getUrl() + "?old");
        open();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_banner);
        GridView grid = (GridView) home.findViewById(R.id.egv_hot_device);
        waitFor(() -> server.getUrl().equals(PrefsUtil.getString("network_url", "")) && pager.getChildCount() > 0
                && grid.getAdapter() != null && !text(R.id.tv_recycle_price).isEmpty()
                && !text(R.id.tv_slogan).equals(home.getString(R.string.support_device))
                && group(R.id.rg_tab).getChildCount() == 4);
        assertDots();
        // The default image is hidden once banners are present.
        assertEquals(View.GONE, home.findViewById(R.id.iv_default).getVisibility());
        pager.getChildAt(0).performClick();
        Intent web = started(WebViewActivity.class);
        assertEquals(page("/page/banner1"), web.getStringExtra("bundle_url"));
        assertTrue(web.getBooleanExtra("show_title_bar", false));
        ImageView banner = (ImageView) pager.getChildAt(0);
        // Waits for the served picture, which is 360 pixels wide, to replace whatever the banner
        // shows first.
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 360); // the served image
        // The scheduler advances the pager by itself, and the dots follow it.
        waitFor(() -> pager.getCurrentItem() >= 1);
        assertDots();

        assertEquals(8, grid.getAdapter().getCount());
        // Position 1 of the eight grid items opens the samsung brand page.
        grid.performItemClick(null, 1, 1);
        assertEquals(page("/brand/samsung"), started(WebViewActivity.class).getStringExtra("bundle_url"));

        // Storage shows as 32G, from the stats registered above; three spaces separate it from the
        // model name.
        assertEquals("三星 Galaxy S9   32G", text(R.id.tv_device_modle));
        Spanned price = (Spanned) ((TextView) home.findViewById(R.id.tv_recycle_price)).getText();
        assertEquals("回收均价 ￥ 1450", price.toString());
        // In 回收均价 ￥ 1450, index 6 is the space after ￥ at normal size, and index 7, the first
        // digit, is doubled. So only the number is enlarged.
        assertEquals(1f, size(price, 6), 0);
        assertEquals(2f, size(price, 7), 0);
        assertEquals("支持上千款机型检测，高价回收，当面付款", text(R.id.tv_slogan));

        ViewGroup tabs = group(R.id.rg_tab);
        tabs.getChildAt(1).performClick();
        web = started(WebViewActivity.class);
        assertEquals(page("/page/used"), web.getStringExtra("bundle_url"));
        assertTrue(web.getBooleanExtra("show_bottom", false));
        // Tab 1 opens the used page with a bottom bar and passes its own index as current_id.
        assertEquals(1, web.getIntExtra("current_id", -1));
        tabs.getChildAt(3).performClick();
        started(DetectActivity.class);
        // Tab 3 opens detection with the flag set to quick; the start-detect button clears it to
        // an empty string.
        assertEquals("quick", PrefsUtil.getString("app_detect_flag", ""));
        home.findViewById(R.id.tv_start_detect).performClick();
        started(DetectActivity.class);
        assertEquals("", PrefsUtil.getString("app_detect_flag", null));

        // After 1.6 s of wall time, the second press shows the toast and the screen stays. The
        // waitFor runs the looper once so the toast is posted. A third press right away starts the
        // home screen and finishes this one.
        home.onBackPressed();
        Thread.sleep(1600);
        home.onBackPressed();
        waitFor(() -> true);
        assertEquals(home.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME) && home.isFinishing());
    }

    @Test
    public void modelLineWithoutOneMatch() {
        // No matching model gives the fallback name with 0G, since no storage stats are
        // registered, and no price.
        open(); // Build robolectric/robolectric: no match
        waitFor(() -> !text(R.id.tv_device_modle).isEmpty());
        assertEquals("安卓手机   0G", text(R.id.tv_device_modle));
        assertEquals("", text(R.id.tv_recycle_price));
        home.findViewById(R.id.tv_start_detect).performClick();
        Intent web = started(WebViewActivity.class);
        // Without a match, start-detect opens the web start page instead of detection.
        assertEquals(page("/page/start"), web.getStringExtra("bundle_url"));
        assertTrue(web.getBooleanExtra("show_title_bar", false));

        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 8");
        open();
        waitFor(() -> !text(R.id.tv_device_modle).isEmpty());
        // Xiaomi MI 8 shows its model as it stands and, unlike the default build, opens detection
        // directly.
        assertEquals("MI 8   0G", text(R.id.tv_device_modle));
        assertEquals("", text(R.id.tv_recycle_price));
        home.findViewById(R.id.tv_start_detect).performClick();
        started(DetectActivity.class);
    }

    @Test
    public void fallbacksWhenServerUnreachable() throws Exception {
        int port;
        // Binding port 0 finds a free port, and closing the socket leaves nothing listening there,
        // so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/api";
        PrefsUtil.putString("network_url", closed);
        open();
        GridView grid = (GridView) home.findViewById(R.id.egv_hot_device);
        waitFor(() -> grid.getAdapter() != null && !text(R.id.tv_device_modle).isEmpty()
                && group(R.id.rg_tab).getChildCount() == 4 && home.findViewById(R.id.iv_default).isShown());
        // A failed request leaves the stored URL unchanged.
        assertEquals(closed, PrefsUtil.getString("network_url", ""));
        assertEquals(0, group(R.id.ll_dot_group).getChildCount());
        assertEquals(8, grid.getAdapter().getCount());
        // With no server data the grid falls back to local drawables, starting with ic_iphone, and
        // shows no dots.
        assertEquals(R.drawable.ic_iphone, grid.getAdapter().getItem(0));
        assertEquals("安卓手机   0G", text(R.id.tv_device_modle));
        assertEquals(home.getString(R.string.support_device), text(R.id.tv_slogan));
        ViewGroup tabs = group(R.id.rg_tab);
        assertEquals("个人中心", ((TextView) tabs.getChildAt(3)).getText().toString());

        ShadowToast.reset();
        // The grid tap and tab 2 each show their own network toast and start nothing.
        grid.performItemClick(null, 0, 0);
        tabs.getChildAt(2).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("网络异常，请联网重试！") && ShadowToast.showedToast("网络异常"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Start-detect needs no server and still opens detection.
        home.findViewById(R.id.tv_start_detect).performClick();
        started(DetectActivity.class);
    }

    @Test
    public void fallbacksOnEmptyAndErrorAnswers() throws Exception {
        // One answer has empty data and lists, and the other has an error number and message. Each
        // must lead to the same local fallbacks along with its own toast.
        String[] answers = {"{\"errno\":0,\"errmsg\":\"\",\"data\":[],\"list\":[],\"requestUrl\":{\"url\":\"\"}}",
                "{\"errno\":1,\"errmsg\":\"维护中\"}"};
        String[] toasts = {"没有数据！", "请求失败！维护中"};
        for (int i = 0; i < 2; i++) {
            byte[] answer = answers[i].getBytes(StandardCharsets.UTF_8);
            // The JDK server answers every path with the fixed body and a declared length; port 0
            // picks any free port.
            HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fixed.createContext("/", ex -> {
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            });
            fixed.start();
            String url = "http://127.0.0.1:" + fixed.getAddress().getPort() + "/api";
            PrefsUtil.putString("network_url", url);
            open();
            GridView grid = (GridView) home.findViewById(R.id.egv_hot_device);
            waitFor(() -> grid.getAdapter() != null && !text(R.id.tv_device_modle).isEmpty()
                    && group(R.id.rg_tab).getChildCount() == 4 && home.findViewById(R.id.iv_default).isShown());
            // Stopped only after the wait, so every request during loading was answered.
            fixed.stop(0);
            assertEquals(url, PrefsUtil.getString("network_url", ""));
            assertEquals(R.drawable.ic_iphone, grid.getAdapter().getItem(0));
            assertTrue(ShadowToast.showedToast(toasts[i]));
            assertEquals(0, group(R.id.ll_dot_group).getChildCount());
            assertEquals("安卓手机   0G", text(R.id.tv_device_modle));
            assertEquals("个人中心", ((TextView) group(R.id.rg_tab).getChildAt(3)).getText().toString());
        }
        // The error message is also toasted on its own.
        assertTrue(ShadowToast.showedToast("维护中"));
    }

    @Test
    public void reconnectReloadsEverything() {
        open();
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_banner);
        GridView grid = (GridView) home.findViewById(R.id.egv_hot_device);
        waitFor(() -> pager.getAdapter() != null && grid.getAdapter() != null && !text(R.id.tv_device_modle).isEmpty()
                && group(R.id.rg_tab).getChildCount() == 4);
        // The old adapters are held so the wait can tell when they are replaced.
        Object banners = pager.getAdapter(), brands = grid.getAdapter();
        ((TextView) home.findViewById(R.id.tv_slogan)).setText("");
        group(R.id.rg_tab).removeAllViews();
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G9600");
        TaskScheduler.shutdownScheduler(); // no auto-advance from here: the pages are the test's

        ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network plus the connectivity broadcast triggers the reload.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> true);
        // a tick or swipe to the second banner before the banners answer
        pager.setCurrentItem(pager.getCurrentItem() / 3 * 3 + 4);
        waitFor(() -> pager.getAdapter() != banners && grid.getAdapter() != brands
                && text(R.id.tv_device_modle).startsWith("三星 Galaxy S9") && !text(R.id.tv_slogan).isEmpty()
                && group(R.id.rg_tab).getChildCount() == 4);
        // After the reload the dots still match the current item, both before and after another
        // step forward.
        assertDots();
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertDots();
    }
}
