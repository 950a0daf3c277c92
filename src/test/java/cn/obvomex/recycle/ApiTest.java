/*
 * Runs the API calls against the server supplied by AppTestBase and checks both paths of
 * ResultCallback. Answer turns each asynchronous callback into a blocking wait, so each test reads
 * fields only after the latch has opened. The first test checks JSON mapping and that answers
 * arrive off the main thread, the second drives the error paths, and the third checks the url used
 * when no network_url is stored.
 */
package cn.obvomex.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.obvomex.recycle.api.RecycleApi;
import cn.obvomex.recycle.bean.BrandInfo;
import cn.obvomex.recycle.call.message.CsDoGetPingguUrl;
import cn.obvomex.recycle.call.message.ScDoGetConfign;
import cn.obvomex.recycle.call.message.ScDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.ScDoGetPingguUrl;
import cn.obvomex.recycle.call.message.ScGetModelListByDevice;
import cn.obvomex.recycle.call.message.ScdoGetHotBrandList;
import cn.obvomex.recycle.call.message.ScdoGetRecycleSlogan;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.util.RequestManager;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class ApiTest extends AppTestBase {

    /** Waits for one answer; remembers the url and the exception of a failed call. */
    static class Answer<T> implements ResultCallback<T> {
        /**
         * One count: whichever callback runs first opens it, and fields written before countDown
         * are visible to the test thread once await returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        String url;
        ApiException error;
        String message;
        /**
         * Set only on success; stays false after an error.
         */
        boolean onMainThread;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            // A pool thread has no Looper, so myLooper() is null there and this is false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        @Override
        public void onError(String url, ApiException e, String message) {
            this.url = url;
            this.error = e;
            this.message = message;
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            // Fails with "no answer" if neither callback runs within twenty seconds; returning
            // this lets a test read the result in the same expression.
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void callsReachServerAndComeBackMapped() throws Exception {
        Answer<ScDoGetConfign> config = new Answer<>();
        RequestManager.getInstance().getConfig(config);
        // The answered requestUrl must equal the test server's url, and the next line requires
        // that onSuccess ran on a pool thread.
        assertEquals(server.getUrl(), config.await().result.getRequestUrl().getUrl());
        assertTrue("called back off the main thread", !config.onMainThread);

        // Fixes the Build brand and model before the lookup that follows.
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G9600");
        Answer<ScGetModelListByDevice> models = new Answer<>();
        RequestManager.getInstance().getModelListByDevice(models);
        // errno 0 is success inside the answer itself, separate from which callback ran.
        assertEquals(0, models.await().result.errno);
        assertEquals(1, models.result.getList().size());
        assertEquals("三星 Galaxy S9", models.result.getList().get(0).getModel_name());
        assertEquals(1450, models.result.getList().get(0).getAver_price());

        Answer<ScdoGetHotBrandList> brands = new Answer<>();
        RequestManager.getInstance().getHotBrandList(brands);
        List<BrandInfo> data = brands.await().result.getData();
        // The first cell must be a logo, type 1 with a .png url, and the last the type 2 cell.
        assertEquals(1, data.get(0).getType());
        assertTrue(data.get(0).getImg_url().endsWith(".png"));
        assertEquals(2, data.get(data.size() - 1).getType());

        Answer<ScDoGetIndexTabUrl> tabs = new Answer<>();
        RequestManager.getInstance().getIndexTabUrl(tabs);
        // Index 2 is the third tab, whose flag must be quick.
        assertEquals("quick", tabs.await().result.getData().get(2).getFlag());

        Answer<ScdoGetRecycleSlogan> slogan = new Answer<>();
        RequestManager.getInstance().getRecycleSlogan(slogan);
        assertEquals("支持上千款机型检测，高价回收，当面付款", slogan.await().result.getData().getSlogan());
    }

    @Test
    public void serverErrorsAndFailedCalls() throws Exception {
        // errno != 0: a required field missing
        CsDoGetPingguUrl cs = new CsDoGetPingguUrl();
        // Only method and model are set, so detect_params is absent from the JSON; the server
        // still answers 200, so the failure shows in errno and errmsg through onSuccess.
        cs.setMethod("recycling.doGetPingguUrl");
        cs.setModel_name("SM-G9600");
        Answer<ScDoGetPingguUrl> missing = new Answer<>();
        RecycleApi.getPingguUrl(cs, missing);
        assertNotEquals(0, missing.await().result.getErrno());
        assertTrue(missing.result.getErrmsg().contains("detect_params"));

        // the server down
        int closedPort;
        // Port 0 lets the system choose a free port; closing the socket at once leaves a port with
        // nothing listening, so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String down = "http://127.0.0.1:" + closedPort + "/api";
        // Stored before the call because RecycleApi reads network_url when the request is queued.
        PrefsUtil.putString("network_url", down);
        Answer<ScdoGetHotBrandList> refused = new Answer<>();
        RequestManager.getInstance().getHotBrandList(refused);
        assertNotNull(refused.await().error);
        // onError carries the exact url used, taken from the preference.
        assertEquals(down, refused.url);
        assertNotNull(refused.message);

        // an answer other than 200, and one that is not JSON
        for (String path : new String[] {"/nothing", "/page/start"}) {
            // Swaps only the path of the server url, e.g. .../api becomes .../nothing.
            PrefsUtil.putString("network_url", server.getUrl().replace("/api", path));
            Answer<ScdoGetRecycleSlogan> bad = new Answer<>();
            RequestManager.getInstance().getRecycleSlogan(bad);
            // The path is the assertion message, so a failure names the case that reached
            // onSuccess instead.
            assertNotNull(path, bad.await().error);
        }
    }

    @Test
    public void settingServesUntilNetworkUrlIsStored() throws Exception {
        // Clears network_url so the call falls back to the server_url setting.
        PrefsUtil.putString("network_url", null);
        Answer<ScDoGetConfign> first = new Answer<>();
        RequestManager.getInstance().getConfig(first);
        // url is filled only by onError, so this passes only when the call to the setting's url
        // fails and reports that url.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url), first.await().url);
    }
}
