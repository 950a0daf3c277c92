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

/**
 * Eagerly created singleton. Each method builds a request carrying a method name, the fixed src
 * tag and a millisecond timestamp, sends it through RecycleApi, and hands the result to the
 * caller's callback.
 */
public class RequestManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * 获取配置接口
     */
    public void getConfig(ResultCallback<ScDoGetConfign> callback) {
        CsDoGetConfign csDoGetConfign = new CsDoGetConfign();
        csDoGetConfign.setMethod("recycling.doGetConfig");
        csDoGetConfign.setSrc("HUISHOUAPPANDROID");
        // The timestamp is taken when the request is built, not when it is sent.
        csDoGetConfign.setTimestamp(System.currentTimeMillis());

        // This is the only request here whose result is passed on without logging.
        RecycleApi.getConfig(csDoGetConfign, new ResultCallback<ScDoGetConfign>() {
            @Override
            public void onSuccess(ScDoGetConfign ScDoGetConfign) {
                // A null callback is accepted; the response is then dropped.
                if (callback != null) {
                    callback.onSuccess(ScDoGetConfign);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                if (callback != null) {
                    callback.onError(url, e, message);
                }
            }
        });
    }

    /**
     * 根据设备信息获取品牌和型号
     */
    public void getModelListByDevice(ResultCallback<ScGetModelListByDevice> callback) {
        CsGetModelListByDevice csGetModelListByDevice = new CsGetModelListByDevice();
        csGetModelListByDevice.setMethod("recycling.doGetModelListByDevice");
        // Brand, device and model come straight from android.os.Build of the running handset.
        csGetModelListByDevice.setBrand_name(Build.BRAND);
        csGetModelListByDevice.setDevice_name(Build.DEVICE);
        csGetModelListByDevice.setModel_name(Build.MODEL);
        csGetModelListByDevice.setTimestamp(System.currentTimeMillis());
        // Of these requests, only this one also sets from.
        csGetModelListByDevice.setFrom("Android");
        csGetModelListByDevice.setSrc("HUISHOUAPPANDROID");

        RecycleApi.getModelListByDevice(csGetModelListByDevice, new ResultCallback<ScGetModelListByDevice>() {
            @Override
            public void onSuccess(ScGetModelListByDevice ScGetModelListByDevice) {
                // Logs under the tag MainInfoHelper rather than this class's name, so filter by
                // that tag.
                LogUtil.logDebug("MainInfoHelper", "ScGetModelListByDevice is " + ScGetModelListByDevice);
                if (callback != null) {
                    callback.onSuccess(ScGetModelListByDevice);
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                // e is dereferenced before the callback null check, so RecycleApi must pass a
                // non-null exception.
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
        // The local variable has the same name as its type; Java resolves CsdoGetHotBrandList here
        // to the variable.
        CsdoGetHotBrandList CsdoGetHotBrandList = new CsdoGetHotBrandList();
        CsdoGetHotBrandList.setMethod("recycling.doGetHotBrandList");
        CsdoGetHotBrandList.setSrc("HUISHOUAPPANDROID");
        CsdoGetHotBrandList.setTimestamp(System.currentTimeMillis());

        RecycleApi.getHotBrandList(CsdoGetHotBrandList, new ResultCallback<ScdoGetHotBrandList>() {
            @Override
            public void onSuccess(ScdoGetHotBrandList ScdoGetHotBrandList) {
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetHotBrandList: "+ScdoGetHotBrandList);

                if (callback != null) {
                    callback.onSuccess(ScdoGetHotBrandList);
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
        CsDoGetCarouselList csDoGetCarouselList = new CsDoGetCarouselList();
        csDoGetCarouselList.setMethod("recycling.doGetCarouselList");
        csDoGetCarouselList.setSrc("HUISHOUAPPANDROID");
        csDoGetCarouselList.setTimestamp(System.currentTimeMillis());

        RecycleApi.getCarouselList(csDoGetCarouselList, new ResultCallback<ScDoGetCarouselList>() {
            @Override
            public void onSuccess(ScDoGetCarouselList ScDoGetCarouselList) {
                LogUtil.logDebug("MainInfoHelper", "success, ScDoGetCarouselList: "+ ScDoGetCarouselList);
                if (callback != null) {
                    callback.onSuccess(ScDoGetCarouselList);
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
        CsDoGetIndexTabUrl csdoGetIndexTabUrl = new CsDoGetIndexTabUrl();
        csdoGetIndexTabUrl.setMethod("recycling.doGetIndexTabUrl");
        csdoGetIndexTabUrl.setSrc("HUISHOUAPPANDROID");
        csdoGetIndexTabUrl.setTimestamp(System.currentTimeMillis());

        RecycleApi.getIndexTabUrl(csdoGetIndexTabUrl, new ResultCallback<ScDoGetIndexTabUrl>() {
            @Override
            public void onSuccess(ScDoGetIndexTabUrl ScDoGetIndexTabUrl) {
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetHotBrandList: "+ScDoGetIndexTabUrl);
                if (callback != null) {
                    callback.onSuccess(ScDoGetIndexTabUrl);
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
        CsdoGetRecycleSlogan csdoGetRecycleSlogan = new CsdoGetRecycleSlogan();
        csdoGetRecycleSlogan.setMethod("recycling.doGetRecycleSlogan");
        csdoGetRecycleSlogan.setSrc("HUISHOUAPPANDROID");
        csdoGetRecycleSlogan.setTimestamp(System.currentTimeMillis());

        RecycleApi.getRecycleSlogan(csdoGetRecycleSlogan, new ResultCallback<ScdoGetRecycleSlogan>() {
            @Override
            public void onSuccess(ScdoGetRecycleSlogan ScdoGetRecycleSlogan) {
                LogUtil.logDebug("MainInfoHelper", "success, ScdoGetRecycleSlogan: "+ ScdoGetRecycleSlogan);
                if (callback != null) {
                    callback.onSuccess(ScdoGetRecycleSlogan);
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
        CsDoGetStartUrlWithoutModel csDoGetStartUrlWithoutModel = new CsDoGetStartUrlWithoutModel();
        // Unlike getModelListByDevice, this sends no device fields, only method, src and
        // timestamp.
        csDoGetStartUrlWithoutModel.setMethod("recycling.doGetStartUrlWithoutModel");
        csDoGetStartUrlWithoutModel.setSrc("HUISHOUAPPANDROID");
        csDoGetStartUrlWithoutModel.setTimestamp(System.currentTimeMillis());

        RecycleApi.getStartUrlWithoutModel(csDoGetStartUrlWithoutModel, new ResultCallback<ScDoGetStartUrlWithoutModel>() {
            @Override
            public void onSuccess(ScDoGetStartUrlWithoutModel ScDoGetStartUrlWithoutModel) {
                LogUtil.logDebug("MainInfoHelper", "success, ScDoGetStartUrlWithoutModel: "+ ScDoGetStartUrlWithoutModel);
                if (callback != null) {
                    callback.onSuccess(ScDoGetStartUrlWithoutModel);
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
