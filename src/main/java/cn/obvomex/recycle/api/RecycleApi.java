/*
 * Eight public calls share one path: each hands its request object and answer class to post, which
 * reads the server url on the calling thread and queues request on the shared pool. request does a
 * single HTTP exchange and turns every connection, status or parsing failure into an ApiException,
 * which post routes to onError together with the url; anything else goes to onSuccess. The
 * server's own errno is not looked at here, so an answer reporting an error still arrives through
 * onSuccess.
 */
package cn.obvomex.recycle.api;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.application.BaseApplication;
import cn.obvomex.recycle.call.message.CsBase;
import cn.obvomex.recycle.call.message.CsDoGetCarouselList;
import cn.obvomex.recycle.call.message.CsDoGetConfign;
import cn.obvomex.recycle.call.message.CsDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.CsDoGetPingguUrl;
import cn.obvomex.recycle.call.message.CsDoGetStartUrlWithoutModel;
import cn.obvomex.recycle.call.message.CsGetModelListByDevice;
import cn.obvomex.recycle.call.message.CsdoGetHotBrandList;
import cn.obvomex.recycle.call.message.CsdoGetRecycleSlogan;
import cn.obvomex.recycle.call.message.ScDoGetCarouselList;
import cn.obvomex.recycle.call.message.ScDoGetConfign;
import cn.obvomex.recycle.call.message.ScDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.ScDoGetPingguUrl;
import cn.obvomex.recycle.call.message.ScDoGetStartUrlWithoutModel;
import cn.obvomex.recycle.call.message.ScGetModelListByDevice;
import cn.obvomex.recycle.call.message.ScdoGetHotBrandList;
import cn.obvomex.recycle.call.message.ScdoGetRecycleSlogan;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;
import cn.obvomex.recycle.util.PrefsUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The recycling server's calls. Each one POSTs the request as JSON to the server url, reads the
 * JSON answer into its Sc class and calls back on a worker thread.
 */
public class RecycleApi {
	/**
	 * Shared by all worker threads; Gson instances are thread-safe, so one serves every call.
	 */
	private static final Gson gson = new Gson();
	/**
	 * A cached pool starts a thread whenever none is idle, so calls made together run in parallel
	 * and their callbacks may come back in any order.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void getConfig(CsDoGetConfign cs, ResultCallback<ScDoGetConfign> callback) {
		post(cs, ScDoGetConfign.class, callback);
	}

	public static void getModelListByDevice(CsGetModelListByDevice cs, ResultCallback<ScGetModelListByDevice> callback) {
		post(cs, ScGetModelListByDevice.class, callback);
	}

	public static void getHotBrandList(CsdoGetHotBrandList cs, ResultCallback<ScdoGetHotBrandList> callback) {
		post(cs, ScdoGetHotBrandList.class, callback);
	}

	public static void getCarouselList(CsDoGetCarouselList cs, ResultCallback<ScDoGetCarouselList> callback) {
		post(cs, ScDoGetCarouselList.class, callback);
	}

	public static void getIndexTabUrl(CsDoGetIndexTabUrl cs, ResultCallback<ScDoGetIndexTabUrl> callback) {
		post(cs, ScDoGetIndexTabUrl.class, callback);
	}

	public static void getRecycleSlogan(CsdoGetRecycleSlogan cs, ResultCallback<ScdoGetRecycleSlogan> callback) {
		post(cs, ScdoGetRecycleSlogan.class, callback);
	}

	public static void getStartUrlWithoutModel(CsDoGetStartUrlWithoutModel cs, ResultCallback<ScDoGetStartUrlWithoutModel> callback) {
		post(cs, ScDoGetStartUrlWithoutModel.class, callback);
	}

	public static void getPingguUrl(CsDoGetPingguUrl cs, ResultCallback<ScDoGetPingguUrl> callback) {
		post(cs, ScDoGetPingguUrl.class, callback);
	}

	/**
	 * The network_url preference that MainActivity stores from doGetConfig, else the server_url
	 * setting.
	 */
	private static String getServerUrl() {
		return PrefsUtil.getString("network_url",
				BaseApplication.getInstance().getString(R.string.server_url));
	}

	private static <T> void post(final CsBase cs, final Class<T> type, final ResultCallback<T> callback) {
		// Read before queuing, so a network_url stored afterwards does not change where this
		// request goes; the same string reaches onError.
		final String url = getServerUrl();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				T result;
				try {
					result = request(url, cs, type);
				} catch (ApiException e) {
					// The message is the exception's own, such as "HTTP 404" for a rejected status
					// or the text of an IOException.
					callback.onError(url, e, e.getMessage());
					return;
				}
				// Outside the try, so an exception thrown by onSuccess is not caught here and
				// never turns into an onError call.
				callback.onSuccess(result);
			}
		});
	}

	private static <T> T request(String url, CsBase cs, Class<T> type) throws ApiException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and fifteen for each read; an expired timeout is an
			// IOException and so ends as an ApiException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// The body is the request object's fields as JSON, encoded in UTF-8 to match the
			// Content-Type header.
			out.write(gson.toJson(cs).getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Only 200 counts: any other status, other 2xx codes included, fails the call before
			// the body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ApiException("HTTP " + code, null);
			}
			T result = gson.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), type);
			// Gson gives null for an empty body, which is reported as a failure rather than handed
			// on as a null result.
			if (result == null) {
				throw new ApiException("empty answer", null);
			}
			return result;
		} catch (IOException | JsonParseException e) {
			// e.toString() puts the exception class before its detail, so the message names the
			// kind of failure.
			throw new ApiException(e.toString(), e);
		} finally {
			if (connection != null) {
				// Runs on every outcome, so the connection is released even when the status or
				// body is rejected.
				connection.disconnect();
			}
		}
	}
}
