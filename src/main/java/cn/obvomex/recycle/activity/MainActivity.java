/*
 * Builds the app's home screen: an auto-scrolling banner carousel with page dots, the device model
 * line with its average recycle price, a grid of hot brands, a slogan and a row of bottom tabs
 * loaded from the server. init fires the config, carousel, brand, model and slogan requests.
 * onResume loads the tabs and starts the banner timer, and onPause stops that timer. Each request
 * callback falls back to local defaults on an error code, empty data or network failure, and posts
 * its view changes through runOnUiThread. The banner timer, the page listener and the lifecycle
 * methods share bannerPaused, and a registered network listener reruns the loads on reconnect.
 */
package cn.obvomex.recycle.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.adapter.BaseItemAdapter;
import cn.obvomex.recycle.adapter.BrandInfoAdapter;
import cn.obvomex.recycle.bean.BrandInfo;
import cn.obvomex.recycle.bean.TabInfo;
import cn.obvomex.recycle.call.message.ScDoGetCarouselList;
import cn.obvomex.recycle.call.message.ScDoGetConfign;
import cn.obvomex.recycle.call.message.ScDoGetIndexTabUrl;
import cn.obvomex.recycle.call.message.ScDoGetStartUrlWithoutModel;
import cn.obvomex.recycle.call.message.ScGetModelListByDevice;
import cn.obvomex.recycle.call.message.ScdoGetHotBrandList;
import cn.obvomex.recycle.call.message.ScdoGetRecycleSlogan;
import cn.obvomex.recycle.callback.NetworkStateListener;
import cn.obvomex.recycle.common.BaseActivity;
import cn.obvomex.recycle.common.ViewHolder;
import cn.obvomex.recycle.util.DensityUtil;
import cn.obvomex.recycle.util.DeviceInfo;
import cn.obvomex.recycle.util.ImageConfig;
import cn.obvomex.recycle.util.NetworkUtil;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.util.RequestManager;
import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.net.callback.ApiException;
import cn.obvomex.recycle.net.callback.ResultCallback;
import cn.obvomex.recycle.schedule.TaskScheduler;
import cn.obvomex.recycle.notify.CallbackManager;
import cn.obvomex.recycle.service.TbsManager;
import cn.obvomex.recycle.widget.ExpandGridView;
import cn.obvomex.recycle.widget.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity {
    public static final String TAG = "MainActivity";
    /**
     * Banner image views, one per carousel URL. This is null until the first successful carousel
     * load, and the pager adapter and page listener read it by position modulo its size.
     */
    private List<ImageView> bannerViews = null;
    /**
     * Index of the dot child that is currently enabled; setupBanner resets it to 0 and
     * onPageSelected moves it.
     */
    private int currentDotIndex = 0;
    /**
     * Set while the user drags the banner or the activity is paused; the timer task skips its page
     * advance while it is true.
     */
    private boolean bannerPaused = false;
    private LinearLayout dotGroup;
    private TextView deviceModelText, priceText, startDetectButton, sloganText;
    private ViewPager bannerPager;
    /**
     * Time in milliseconds of the last back press that showed the quit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    private ExpandGridView hotDeviceGrid;
    /**
     * True when the model lookup left the model unknown. The start button then asks for a
     * model-free start URL instead of opening detection directly.
     */
    private boolean useDefaultModel = false;
    private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
    /**
     * Local logo drawables for the fallback brand grid, rebuilt on each fallback.
     */
    private List<Integer> deviceImageIds = new ArrayList<Integer>();
    /**
     * Bottom tabs in button order; a button's id equals its index in this list.
     */
    private List<TabInfo> tabList = new ArrayList<>();
    /**
     * A button whose id equals savedTabId is marked selected when the tabs are built. currentTabId
     * is the id of the last checked tab and is sent to the web view for type 1 tabs.
     */
    private int savedTabId = 0, currentTabId;
    private RadioGroup tabGroup;
    private ImageView defaultImage;
    private Context context;
    private RefreshListener refreshListener;
    /**
     * Null while the fallback logo grid is shown, which the item click handler depends on.
     */
    private BrandInfoAdapter brandAdapter;
    /**
     * Target links for the banners, in the same order as bannerViews, so a page index maps to its
     * link.
     */
    private List<String> bannerLinks = new ArrayList<>();

    /**
     * The title feature request and the translucent status flag come before super.onCreate, since
     * window features must be requested before any content view is added. loadCarousel in init
     * touches defaultImage at once, so the views must already be bound when init runs.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上版本的设置
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        context = this;
        refreshListener = new RefreshListener();
        // Key 2 identifies this activity's listener in CallbackManager; onDestroy removes it with
        // the same key.
        CallbackManager.getInstance().register(2, refreshListener);
        init();
    }

    /**
     * Fires the five home-screen loads one after another. None of them depends on another's
     * result, and each updates only its own views. The tabs are loaded in onResume and on
     * reconnect, not here.
     */
    private void init() {
        loadConfig();   // 获取域名
        loadCarousel(); // 获取轮播
        loadHotBrands();    // 获取热门品牌
        loadDeviceModel();  // 获取手机型号的显示
        loadSlogan();    // 获取回收广告语
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered under key 2 in onCreate, so later reconnects no longer
        // reload this activity.
        CallbackManager.getInstance().unregister(2);
        super.onDestroy();
    }

    /**
     * 获取请求域名配置
     */

    private void loadConfig() {
        // Saves the returned domain under "network_url" only when errno is 0 and the URL is
        // non-empty. On failure it only logs, so any value stored earlier stays as it was.
        RequestManager.getInstance().getConfig(new ResultCallback<ScDoGetConfign>() {

            @Override
            public void onSuccess(ScDoGetConfign obj) {
                if (obj.getErrno() == 0 && !TextUtils.isEmpty(obj.getRequestUrl().getUrl())) {
                    LogUtil.logDebug(TAG, "ScDoGetConfign is " + obj);
                    LogUtil.logDebug(TAG, "config url is " + obj.getRequestUrl().getUrl());
                    PrefsUtil.putString("network_url", obj.getRequestUrl().getUrl());
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug(TAG, "getConfign fail : " + e.getMessage());
            }
        });
    }

    private void loadSlogan() {
        // Shows the server slogan when errno is 0 and the slogan is non-empty. A non-zero errno,
        // an empty slogan or a failed request all show the bundled support_device string instead.
        RequestManager.getInstance().getRecycleSlogan(new ResultCallback<ScdoGetRecycleSlogan>() {

            @Override
            public void onSuccess(final ScdoGetRecycleSlogan obj) {
                if (obj.getErrno() == 0 && !TextUtils.isEmpty(obj.getData().getSlogan())) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sloganText.setText(obj.getData().getSlogan());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            sloganText.setText(R.string.support_device);
                        }
                    });
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        sloganText.setText(R.string.support_device);
                    }
                });
            }
        });
    }

    private void loadDeviceModel() {
        // Picks what the model line shows from how many models the server matched to this device.
        // With exactly one, its name is saved under "model" and shown with its average price. With
        // none, a generic phone label is shown without a price and useDefaultModel is set. With
        // several, Build.MODEL is shown without a price. A non-zero errno or a failed request also
        // shows the generic label, shows a toast and sets useDefaultModel.
        RequestManager.getInstance().getModelListByDevice(new ResultCallback<ScGetModelListByDevice>() {
            @Override
            public void onSuccess(ScGetModelListByDevice obj) {
                if (obj.errno == 0) {
                    if (obj.getList().size() == 1) {
                        PrefsUtil.putString("model", obj.getList().get(0).getModel_name());
                        showDeviceInfo(obj.getList().get(0).getModel_name(), String.valueOf(obj.getList().get(0).getAver_price()));
                        useDefaultModel = false;
                    } else if (obj.getList().size() == 0) {
                        showDeviceInfo("安卓手机", "");
                        useDefaultModel = true;
                    } else if (obj.getList().size() > 1) {
                        showDeviceInfo(android.os.Build.MODEL, "");
                        useDefaultModel = false;
                    }
                } else {
                    showDeviceInfo("安卓手机", "");
                    ToastUtil.showToast(obj.getErrmsg());
                    useDefaultModel = true;
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                ToastUtil.showToast("网络异常");
                showDeviceInfo("安卓手机", "");
                useDefaultModel = true;
            }
        });
    }

    /**
     * Fills the model and price lines on the UI thread; an empty model or price clears its text
     * view.
     */
    private void showDeviceInfo(final String model, final String price) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(model)) {
                    deviceModelText.setText("");
                } else {
                    // Appends the storage figure from DeviceInfo with a "G" suffix, three spaces
                    // after the model name.
                    deviceModelText.setText(model + "   " + DeviceInfo.getExternalStorageBucket() + "G");
                }
                if (TextUtils.isEmpty(price)) {
                    priceText.setText("");
                } else {
                    // The label "回收均价 ￥ " is exactly 7 characters: four characters, a space, the
                    // yuan sign and a space. Index 7 is therefore where the price starts. For
                    // price "1299" the string is 11 long; characters 0 to 7 keep normal size and
                    // characters 7 to 11 are drawn twice as large. Changing the label text means
                    // changing both span bounds.
                    String priceString = "回收均价 ￥ " + price;
                    SpannableString sp = new SpannableString(priceString);
                    RelativeSizeSpan labelSpan = new RelativeSizeSpan(1.0f);
                    RelativeSizeSpan priceSpan = new RelativeSizeSpan(2.0f);
                    sp.setSpan(labelSpan, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(priceSpan, 7, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceText.setText(sp);
                }
            }
        });

    }

    private void loadHotBrands() {
        // Shows the server's hot brands when errno is 0 and the list is non-empty. An empty list,
        // a non-zero errno or a failed request each show a toast and fall back to
        // showDefaultBrands.
        RequestManager.getInstance().getHotBrandList(new ResultCallback<ScdoGetHotBrandList>() {

            @Override
            public void onSuccess(final ScdoGetHotBrandList obj) {
                LogUtil.logDebug(TAG, "obj is " + obj);
                if (obj.errno == 0) {
                    if (obj.getData().size() <= 0) {
                        ToastUtil.showToast("没有数据！");
                        showDefaultBrands();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // brandList and brandAdapter are replaced together, so item clicks
                                // read the same list the grid shows.
                                brandList = obj.getData();
                                brandAdapter = new BrandInfoAdapter(context,
                                        brandList, R.layout.item_hot_device);
                                hotDeviceGrid.setAdapter(brandAdapter);
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast("请求失败！" + obj.errmsg);
                    showDefaultBrands();
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                LogUtil.logDebug(TAG, "fail cause " + e);
                ToastUtil.showToast("网络异常");
                showDefaultBrands();
            }
        });
    }


    /**
     * Replaces the grid with eight local logo cells and sets brandAdapter to null, which makes
     * item clicks on these cells end in the retry toast.
     */
    private void showDefaultBrands() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                brandAdapter = null;
                // Clearing first keeps repeated fallbacks from appending extra cells.
                deviceImageIds.clear();
                deviceImageIds.add(R.drawable.ic_iphone);
                deviceImageIds.add(R.drawable.ic_sumsung);
                deviceImageIds.add(R.drawable.ic_xiaomi);
                deviceImageIds.add(R.drawable.ic_huawei);
                deviceImageIds.add(R.drawable.ic_vivo);
                deviceImageIds.add(R.drawable.ic_oppo);
                deviceImageIds.add(R.drawable.ic_meizu);
                deviceImageIds.add(R.drawable.ic_meizu);
                hotDeviceGrid.setAdapter(new BaseItemAdapter<Integer>(context,
                        deviceImageIds, R.layout.item_hot_device) {

                    @Override
                    public void bindView(ViewHolder holder, Integer obj, int position) {
                        // The last cell becomes the "more" cell: its text shows and its logo is
                        // hidden. With eight ids, position 7 is the more cell and positions 0 to 6
                        // show logos.
                        if (position == this.items.size() - 1) {
                            holder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_device_logo).setVisibility(View.GONE);
                        } else {
                            holder.getView(R.id.tv_more).setVisibility(View.GONE);
                            holder.getView(R.id.iv_device_logo).setVisibility(View.VISIBLE);
                        }
                        // The image resource is set even on the more cell, where the logo view is
                        // hidden.
                        holder.setImageResource(R.id.iv_device_logo, obj);
                    }
                });
            }
        });
    }


    @Override
    protected void onResume() {
        // Each resume clears the pause flag, reloads the tabs and starts the banner timer. This
        // pairs with onPause, which sets the flag and shuts the scheduler down.
        super.onResume();
        bannerPaused = false;
        loadIndexTabs();
        startBannerAutoScroll();
    }

    @Override
    public void findViewById() {
        // Binds every view field used by the loaders and listeners; each later use assumes these
        // lookups have already run.
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        dotGroup = (LinearLayout) findViewById(R.id.ll_dot_group);
        deviceModelText = (TextView) findViewById(R.id.tv_device_modle);
        priceText = (TextView) findViewById(R.id.tv_recycle_price);
        startDetectButton = (TextView) findViewById(R.id.tv_start_detect);
        hotDeviceGrid = (ExpandGridView) findViewById(R.id.egv_hot_device);
        sloganText = (TextView) findViewById(R.id.tv_slogan);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        defaultImage = (ImageView) findViewById(R.id.iv_default);
    }

    private void loadIndexTabs() {
        // Both outcomes rebuild the tab bar. Success passes the server list, which may itself be
        // null or empty. Failure passes null, which gives the fixed offline tabs.
        RequestManager.getInstance().getIndexTabUrl(new ResultCallback<ScDoGetIndexTabUrl>() {

            @Override
            public void onSuccess(ScDoGetIndexTabUrl obj) {
                setupTabs(obj.getData());
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                setupTabs(null);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps TbsManager's initialized flag across activity recreation. onRestoreInstanceState
        // writes it back and defaults to false if the key is absent.
        outState.putBoolean("KEY_TbsInitInfoHandler", TbsManager.getInstance().isInitialized());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 保持上一个界面的值
        boolean initialized = savedInstanceState.getBoolean("KEY_TbsInitInfoHandler", false);
        TbsManager.getInstance().setInitialized(initialized);
    }

    /**
     * Rebuilds the tab bar from scratch on the UI thread. A fixed recycle tab of type 0 always
     * comes first. With a null or empty server list, three placeholder tabs of type -1 follow;
     * otherwise the server tabs are appended in order. The type decides what checking a tab does:
     * 0 does nothing, 1 opens its href in a web view, 2 stores its flag and opens detection, and
     * -1 shows a network error toast.
     */
    private void setupTabs(final List<TabInfo> resultList) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Clearing both the list and the group lets onResume and reconnect call this again
                // without stacking duplicate buttons.
                tabList.clear();
                tabGroup.removeAllViews();
                TabInfo indexTabInfo = new TabInfo("手机回收", "", 0, "");
                tabList.add(indexTabInfo);
                if (resultList == null || resultList.size() <= 0) {
                    TabInfo secondTabInfo = new TabInfo("二手良品", "", -1, "");
                    TabInfo thirdTabInfo = new TabInfo("维修手机", "", -1, "");
                    TabInfo centerTabInfo = new TabInfo("个人中心", "", -1, "");
                    tabList.add(secondTabInfo);
                    tabList.add(thirdTabInfo);
                    tabList.add(centerTabInfo);
                } else {
                    tabList.addAll(resultList);
                }

                for (int i = 0; i < tabList.size(); i++) {
                    final TabInfo tab = tabList.get(i);
                    final RadioButton button = (RadioButton) LayoutInflater.from(
                            MainActivity.this).inflate(R.layout.item_radio_button,
                            tabGroup, false);
                    // The button id is its index in tabList, so ids run 0, 1, 2 and so on, and
                    // currentTabId is a tab index.
                    button.setId(i);
                    button.setText(tab.getName());
                    button.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                            if (checked) {
                                // The selected flag is kept in step with checked: it is set here
                                // and cleared in the else branch below.
                                button.setSelected(true);
                                currentTabId = button.getId();
                                if (tab.getType() == 0) {
                                    // 默认回收，在原来的界面上无反应
                                } else if (tab.getType() == 1) {
                                    // The web view gets this tab's href, show_title_bar false,
                                    // show_bottom true and the tab index as current_id.
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this,
                                            WebViewActivity.class);
                                    intent.putExtra(
                                            "bundle_url",
                                            tab.getHref());
                                    intent.putExtra(
                                            "show_title_bar",
                                            false);
                                    intent.putExtra(
                                            "show_bottom",
                                            true);
                                    intent.putExtra(
                                            "current_id",
                                            currentTabId);
                                    startActivity(intent);

                                } else if (tab.getType() == 2) {
                                    // 手机检测
                                    PrefsUtil.putString("app_detect_flag",
                                            tab.getFlag());
                                    context.startActivity(new Intent(
                                            MainActivity.this,
                                            DetectActivity.class));
                                } else if (tab.getType() == -1) {
                                    ToastUtil.showToast("网络异常");
                                }
                            } else {
                                button.setSelected(false);
                            }
                        }
                    });
                    RadioGroup.LayoutParams bottomParams = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Each tab is 50dp tall and has weight 1, so the tabs share the bar's spare
                    // width equally.
                    bottomParams.height = DensityUtil.dip2px(context, 50);
                    bottomParams.weight = 1;
                    tabGroup.addView(button, bottomParams);
                    if (button.getId() == savedTabId) {
                        button.setSelected(true);
                    }
                    // Clicking the first button checks the type 0 tab. That sets currentTabId to 0
                    // and triggers no navigation.
                    if (i == 0) {
                        button.performClick();
                    }
                }
            }
        });
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void adapteScreen() {

        // On KitKat and later the status bar is translucent (set in onCreate) and nothing changes
        // here. Below KitKat, statusBarHeight is taken as 25dp if it is still 0, and the banner
        // becomes 200dp minus that height. If dip2px gives 400 px for 200dp and 50 px for 25dp,
        // the pager is 350 px tall.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (statusBarHeight == 0) {
                statusBarHeight = DensityUtil.dip2px(this, 25);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置轮播图的高度=200- 状态栏的高度
            params.height = DensityUtil.dip2px(this, 200) - statusBarHeight;
            bannerPager.setLayoutParams(params);
        }
    }

    @Override
    public void setListener() {
        startDetectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A model-free start URL is requested only when the model is unknown and the
                // network is up. Otherwise the else branch opens detection directly.
                if (useDefaultModel && NetworkUtil.isNetworkAvailable()) {
                    RequestManager.getInstance().getStartUrlWithoutModel(new ResultCallback<ScDoGetStartUrlWithoutModel>() {

                        @Override
                        public void onSuccess(ScDoGetStartUrlWithoutModel obj) {
                            if (obj.getErrno() == 0) {
                                String url = obj.getData().getUrl();
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, WebViewActivity.class);
                                intent.putExtra("bundle_url", url);
                                intent.putExtra("show_title_bar", true);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(obj.getErrmsg());
                            }
                        }

                        @Override
                        public void onError(String url, ApiException e, String message) {
                            ToastUtil.showToast("网络异常");
                            // A failed start URL request still falls through to opening detection,
                            // after the toast.
                            startActivity(new Intent(MainActivity.this, DetectActivity.class));
                        }
                    });
                } else {
                    // 正常流程
                    PrefsUtil.putString("app_detect_flag", "");
                    // app_detect_flag is cleared just above, so detection does not pick up a flag
                    // that a type 2 tab stored.
                    startActivity(new Intent(MainActivity.this, DetectActivity.class));
                }
            }

        });

        hotDeviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While offline, taps are rejected before the adapter is read.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastUtil.showToast("网络异常，请联网重试！");
                    return;
                }
                try {
                    // While the fallback logos are shown, brandAdapter is null, so this call
                    // throws and the catch below shows the retry toast. A brand with an empty href
                    // does nothing.
                    BrandInfo brand = brandAdapter
                            .getItem(position);
                    if (brand == null) {
                        ToastUtil.showToast("网络异常，请联网重试！");
                    } else if (!TextUtils.isEmpty(brand.getHref())) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this,
                                WebViewActivity.class);
                        intent.putExtra("bundle_url",
                                brand.getHref());
                        intent.putExtra("show_title_bar",
                                true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast("网络异常，请联网重试！");
                    LogUtil.logThrowable(e);
                }
            }
        });
    }

    /**
     * Each time the task fires it checks bannerPaused, and only if the flag is clear does it post
     * the page advance to the UI thread. It is scheduled with 1 and 2 in TimeUnit.SECONDS.
     */
    private void startBannerAutoScroll() {
        // 定时器，每2秒切换到下一页轮播图，拖动时暂停
        TaskScheduler.scheduleRepeating(new Runnable() {

            @Override
            public void run() {
                if (!bannerPaused) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int currentItem = bannerPager.getCurrentItem();
                            // Advancing by one needs no wrapping, because BannerPagerAdapter
                            // reports Integer.MAX_VALUE pages and maps each position onto
                            // bannerViews by modulo.
                            bannerPager.setCurrentItem(++currentItem);
                        }
                    });
                }
            }
        }, 1, 2, TimeUnit.SECONDS);
    }

    private void loadCarousel() {
        // While offline, the default image stays visible and no carousel request is made; a later
        // reconnect reruns init, which tries again.
        if (!NetworkUtil.isNetworkAvailable()) {
            defaultImage.setVisibility(View.VISIBLE);
            return;
        } else {
            defaultImage.setVisibility(View.GONE);
        }
        RequestManager.getInstance().getCarouselList(new ResultCallback<ScDoGetCarouselList>() {

            @Override
            public void onSuccess(ScDoGetCarouselList obj) {
                LogUtil.logDebug(TAG, "obj" + obj);
                if (obj.errno == 0) {
                    // Image URLs and links are collected in the same loop, so index i of each list
                    // belongs to the same banner.
                    List<String> imageUrls = new ArrayList<String>();
                    bannerLinks.clear();
                    for (int i = 0; i < obj.data.size(); i++) {
                        imageUrls.add(obj.data.get(i).getImg_url());// 存放地址
                        bannerLinks.add(obj.data.get(i).getHref());

                    }
                    // Only a non-empty list reaches setupBanner, which needs at least one banner
                    // to enable its first dot. An empty list shows the default image instead.
                    if (imageUrls.size() > 0) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                setupBanner(imageUrls);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                defaultImage.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast("" + obj.errmsg);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            defaultImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(String url, ApiException e, String message) {
                ToastUtil.showToast("网络异常");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        defaultImage.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Builds one image view and one 7dp dot with a 10dp left margin per URL. Every dot starts
     * disabled and the first is then enabled, matching currentDotIndex 0. A new adapter and page
     * listener are set on each call, and the pager goes back to item 0.
     */
    private void setupBanner(List<String> urls) {
        // A reload (reconnect) replaces the list, the dots and the dot index only now that the
        // new banners are here: the old adapter and timer read them until then.
        bannerViews = new ArrayList<ImageView>();
        dotGroup.removeAllViews();
        currentDotIndex = 0;
        // 初始化广告条的图标
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading is handed to ImageLoader with the shared display options, and the view is
            // added to the list before its image arrives.
            ImageLoader.getInstance().displayImage(url, imageView, ImageConfig.getInstance().createDisplayOptions());
            bannerViews.add(imageView);
            // 初始化轮播底图
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.selector_bg_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 7),
                    DensityUtil.dip2px(this, 7));
            params.leftMargin = DensityUtil.dip2px(this, 10);
            dot.setEnabled(false);
            dot.setLayoutParams(params);
            dotGroup.addView(dot);
        }

        bannerPager.setAdapter(new BannerPagerAdapter());
        bannerPager.setOnPageChangeListener(new BannerPageListener());

        // 设置默认选中的广告条
        dotGroup.getChildAt(0).setEnabled(true);
        bannerPager.setCurrentItem(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the scheduler is shut down, so a tick that runs in between skips
        // its advance; onResume starts a new timer.
        bannerPaused = true;
        TaskScheduler.shutdownScheduler();
    }

    @Override
    public void onBackPressed() {
        // 将移动到前台的改为默认的Activity 再次finish

        if (System.currentTimeMillis() - lastBackPressTime < 1500) {
            // Two presses within 1500 ms send the user to the home screen and finish this
            // activity. If the first press is at time t, a second press at t+1200 exits. A second
            // press at t+2000 shows the toast again and restarts the window.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            finish();
            return;
        }
        ToastUtil.showToast(getString(R.string.press_again_to_quit));
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Registered in onCreate under key 2. On any connection it reruns the five loads in init and
     * also reloads the tabs, which init does not include. Disconnects are ignored.
     */
    class RefreshListener implements NetworkStateListener {

        @Override
        public void onConnected(String type) {
            init();
            loadIndexTabs();
        }

        @Override
        public void onDisconnected() {
        }
    }

    /**
     * Presents a fixed set of image views as a near-endless pager. Every position maps to
     * bannerViews by position modulo its size, so with 3 banners, positions 0, 3 and 6 all show
     * the first view.
     */
    class BannerPagerAdapter extends PagerAdapter {

        // 返回极大值以实现无限轮播
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = bannerViews.get(position % bannerViews.size());
            // One view serves many positions, and a view can have only one parent. It is therefore
            // detached from its old container before being added again; destroyItem removes
            // nothing, so this detach is what makes the reuse work.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view);
            // The listener is replaced on each instantiation and captures this position. A tap
            // opens the link at position modulo the banner count, the same index the view came
            // from.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        ToastUtil.showToast("网络异常请稍后重试！");
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("bundle_url", bannerLinks.get(position % bannerViews.size()));
                        intent.putExtra("show_title_bar", true);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // A newly selected page clears the pause flag and moves the enabled dot. With 3
            // banners, moving from position 5 to 6 disables dot 2 and enables dot 0.
            bannerPaused = false;
            int newDotIndex = position % bannerViews.size();
            dotGroup.getChildAt(currentDotIndex).setEnabled(false);
            dotGroup.getChildAt(newDotIndex).setEnabled(true);
            currentDotIndex = newDotIndex;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Auto scroll pauses while the user drags and resumes on idle or settling.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) { // viewPager正在滑动
                bannerPaused = true;
            } else {
                bannerPaused = false;
            }
        }

    }

}
