/*
 * Issues the app's recycling API calls, one method per server operation, and relays each outcome
 * to a callback that the caller supplies. Every method builds a request object with the operation
 * name, the same src tag and the current time in milliseconds, then hands it to the matching
 * RecycleApi call. It wraps the caller's callback in an anonymous one, which logs the response or
 * failure under the MainInfoHelper tag, except in getConfig. The wrapper then forwards the outcome
 * only if the caller's callback is non-null. Results reach the caller only through the callback;
 * no method returns a value or keeps state.
 */
package cn.obvomex.recycle.util;

import android.os.Build;

import cn.obvomex.recycle.api.RecycleApi;
import cn.obvomex.recycle.call.message.CsDoGetCarouselList;
import cn.obvomex.recycle.call.message.CsDoGetConfign;
import cn.obvomex.recycle.call.message.CsDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.CsDoGetStartUrlWithoutModel;
import cn.obvomex.recycle.call.message.CsGetModelListByDevice;
import cn.obvomex.recycle.call.message.CsdoGetHotBrandList;
import cn.obvomex.recycle.call.message.CsdoGetRecycleSlogan;
import cn.obvomex.recycle.call.message.ScDoGetCarouselList;
import cn.obvomex.recycle.call.message.ScDoGetConfign;
import cn.obvomex.recycle.call.message.ScDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.ScDoGetStartUrlWithoutModel;
import cn.obvomex.recycle.call.message.ScGetModelListByDevice;
import cn.obvomex.recycle.call.message.ScdoGetHotBrandList;
import cn.obvomex.recycle.call.message.ScdoGetRecycleSlogan;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;

public class RequestManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    /**
     * Returns the single instance; all request methods are instance methods, so calls go through
     * it.
     */
    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * 获取配置接口
     */
    public void getConfig(ResultCallback<ScDoGetConfign> callback) {
        CsDoGetConfign request = new CsDoGetConfign();
        request.setMethod("recycling.doGetConfig");
        request.setSrc("HUISHOUAPPANDROID");
        // The timestamp is taken when the request is built, in milliseconds since the epoch.
        request.setTimestamp(System.currentTimeMillis());

        // Forwards both outcomes without logging; passing null makes the call fire-and-forget,
        // with its result dropped.
        RecycleApi.getConfig(request, new ResultCallback<ScDoGetConfign>() {
            @Override
            public void onSuccess(ScDoGetConfign response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                if (callback != null) {
                    // Errors are relayed with the url, exception and message exactly as RecycleApi
                    // reported them.
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 根据设备信息获取品牌和型号
     */
    public void getModelListByDevice(ResultCallback<ScGetModelListByDevice> callback) {
        CsGetModelListByDevice request = new CsGetModelListByDevice();
        request.setMethod("recycling.doGetModelListByDevice");
        // Sends the handset's Build brand, device and model values for the server to match to
        // brands and models; only this request also sets from.
        request.setBrand_name(Build.BRAND);
        request.setDevice_name(Build.DEVICE);
        request.setModel_name(Build.MODEL);
        request.setTimestamp(System.currentTimeMillis());
        request.setFrom("Android");
        request.setSrc("HUISHOUAPPANDROID");

        RecycleApi.getModelListByDevice(request, new ResultCallback<ScGetModelListByDevice>() {
            @Override
            public void onSuccess(ScGetModelListByDevice response) {
                // The response is logged through its string form before being handed on.
                LogUtil.logDebug("MainInfoHelper", "ScGetModelListByDevice is " + response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                // The caller's message and the exception's own message are joined with no
                // separator in the log line.
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());
                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 获取热门品牌
     */
    public void getHotBrandList(ResultCallback<ScdoGetHotBrandList> callback) {
        // Hot brand request: no parameters beyond the shared method, src and timestamp fields.
        CsdoGetHotBrandList request = new CsdoGetHotBrandList();
        request.setMethod("recycling.doGetHotBrandList");
        request.setSrc("HUISHOUAPPANDROID");
        request.setTimestamp(System.currentTimeMillis());

        RecycleApi.getHotBrandList(request, new ResultCallback<ScdoGetHotBrandList>() {
            @Override
            public void onSuccess(ScdoGetHotBrandList response) {
                // Logging happens before forwarding, so the log line appears even when no caller
                // callback was given.
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetHotBrandList: "+response);

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());

                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });

    }

    /**
     * 首页轮播图
     */
    public void getCarouselList(ResultCallback<ScDoGetCarouselList> callback) {
        // Home-page carousel request, carrying only the shared fields.
        CsDoGetCarouselList request = new CsDoGetCarouselList();
        request.setMethod("recycling.doGetCarouselList");
        request.setSrc("HUISHOUAPPANDROID");
        request.setTimestamp(System.currentTimeMillis());

        // The callback receives an ScDoGetCarouselList on success, or the url, ApiException and
        // message on failure.
        RecycleApi.getCarouselList(request, new ResultCallback<ScDoGetCarouselList>() {
            @Override
            public void onSuccess(ScDoGetCarouselList response) {
                LogUtil.logDebug("MainInfoHelper", "success, ScDoGetCarouselList: "+ response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());

                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 首页选项URL
     */
    public void getIndexTabUrl(ResultCallback<ScDoGetIndexTabUrl> callback) {
        // Home-page tab URL request with only the shared fields.
        CsDoGetIndexTabUrl request = new CsDoGetIndexTabUrl();
        request.setMethod("recycling.doGetIndexTabUrl");
        request.setSrc("HUISHOUAPPANDROID");
        request.setTimestamp(System.currentTimeMillis());

        RecycleApi.getIndexTabUrl(request, new ResultCallback<ScDoGetIndexTabUrl>() {
            @Override
            public void onSuccess(ScDoGetIndexTabUrl response) {
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetHotBrandList: "+response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());

                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 获取标语
     */
    public void getRecycleSlogan(ResultCallback<ScdoGetRecycleSlogan> callback) {
        // Slogan request with only the shared fields; the reply arrives as ScdoGetRecycleSlogan.
        CsdoGetRecycleSlogan request = new CsdoGetRecycleSlogan();
        request.setMethod("recycling.doGetRecycleSlogan");
        request.setSrc("HUISHOUAPPANDROID");
        request.setTimestamp(System.currentTimeMillis());

        RecycleApi.getRecycleSlogan(request, new ResultCallback<ScdoGetRecycleSlogan>() {
            @Override
            public void onSuccess(ScdoGetRecycleSlogan response) {
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetRecycleSlogan: "+ response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());
                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 获取开始URL
     */
    public void getStartUrlWithoutModel(ResultCallback<ScDoGetStartUrlWithoutModel> callback) {
        // Requests a start URL without sending any device model, unlike getModelListByDevice.
        CsDoGetStartUrlWithoutModel request = new CsDoGetStartUrlWithoutModel();
        request.setMethod("recycling.doGetStartUrlWithoutModel");
        request.setSrc("HUISHOUAPPANDROID");
        request.setTimestamp(System.currentTimeMillis());

        // Success and failure are logged and forwarded the same way as in the other methods.
        RecycleApi.getStartUrlWithoutModel(request, new ResultCallback<ScDoGetStartUrlWithoutModel>() {
            @Override
            public void onSuccess(ScDoGetStartUrlWithoutModel response) {
                LogUtil.logDebug("MainInfoHelper", "success, ScDoGetStartUrlWithoutModel: "+ response);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug("MainInfoHelper", "fail:" + message + e.getMessage());
                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

}
