/*
 * Shows a candlestick chart screen for one market whose kind, chartType, is derived from the coin
 * pair and contract the activity holds: 1 spot, 2 delivery futures, 3 index, 4 handled like 3, and
 * 5 swap. initData wires the views for the portrait or landscape layout chosen in getLayoutId,
 * then updateChartSettings sets precision, currency sign, data source key and theme on the
 * ChartView. onResume calls loadKLineData, which fetches history over HTTP for the current kind.
 * Once the chart holds a last timestamp and the socket is open, it subscribes to live updates;
 * failures and unready sockets post delayed retry messages to ChartMessageHandler. The settings
 * head opens four drop-down panels whose choices rewrite the shared TemplateSetting and reload or
 * restyle the chart.
 */
package com.caltezo.okex.ui.market.kline.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.caltezo.biz.bean.FavoriteBean;
import com.caltezo.biz.bean.FavoriteResp;
import com.caltezo.biz.bean.KLineBean;
import com.caltezo.biz.bean.PriceRemindBean;
import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.futures.Contract;
import com.caltezo.biz.bean.futures.FuturesCoinItem;
import com.caltezo.biz.bean.market.kline.FuturesKLineBean;
import com.caltezo.biz.bean.market.kline.IndexKLineBean;
import com.caltezo.biz.bean.market.kline.v3.FuturesSwapKLineBean;
import com.caltezo.biz.bean.ws.WsUtils;
import com.caltezo.biz.common.CoinIndexManager;
import com.caltezo.biz.common.UrlRouter;
import com.caltezo.biz.futures.manager.FuturesCoinManager;
import com.caltezo.biz.futures.settings.ContractSelector;
import com.caltezo.biz.futures.settings.FuturesSettings;
import com.caltezo.biz.futures.settings.SelectedSymbol;
import com.caltezo.biz.mine.favorite.FavoriteManager;
import com.caltezo.biz.net.ApiService;
import com.caltezo.biz.net.WsService2;
import com.caltezo.biz.net.WsService3;
import com.caltezo.biz.net.common.WsSessionManager;
import com.caltezo.biz.net.ws.KlineWsBean;
import com.caltezo.biz.swap.settings.SwapSettings;
import com.caltezo.biz.swap.settings.SwapViewConfig;
import com.caltezo.biz.util.ExchangeRateHelper;
import com.caltezo.biz.util.UserExchangeRate;
import com.caltezo.core.base.BaseActivity;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.core.net.http.HttpCallback;
import com.caltezo.core.net.http.HttpException;
import com.caltezo.core.net.ws.WsCallBack;
import com.caltezo.core.net.ws.WsException;
import com.caltezo.core.net.ws.v2.WsResp;
import com.caltezo.core.net.ws.v3.WsSwapArgs;
import com.caltezo.core.net.ws.v3.WsSwapResp;
import com.caltezo.core.util.BitmapUtils;
import com.caltezo.core.util.DensityUtil;
import com.caltezo.core.util.SPUtils;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.core.widget.NoScrollViewPager;
import com.caltezo.core.widget.TabLLayout;
import com.caltezo.okex.R;
import com.caltezo.core.app2.AppContextHolder;
import com.caltezo.okex.coin.Analytics;
import com.caltezo.okex.coin.SpotUtilsKt;
import com.caltezo.okex.config.HomeFeatures;
import com.caltezo.okex.config.ReceiverRulesKt;
import com.caltezo.okex.ui.ShareScreenshotKt;
import com.caltezo.okex.ui.home.view.FootView;
import com.caltezo.okex.ui.market.kline.library.ChartView;
import com.caltezo.okex.ui.market.kline.library.KlineChart;
import com.caltezo.okex.ui.market.kline.library.template.TemplateSetting;
import com.caltezo.okex.ui.market.kline.ui.view.ChartHeadFragment;
import com.caltezo.okex.ui.market.kline.ui.view.ChartMACDSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartMASettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartPagerAdapter;
import com.caltezo.okex.ui.market.kline.ui.view.ChartParamSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.ChartTimeIntervalSettingsView;
import com.caltezo.okex.ui.market.kline.ui.view.DealFragment;
import com.caltezo.okex.ui.market.kline.ui.view.DepthFragment;
import com.caltezo.okex.ui.market.kline.ui.view.IntroduceFragment;
import com.caltezo.okex.ui.market.kline.ui.view.SelectorFrameLayout;
import com.caltezo.okex.ui.market.kline.util.ChartViewIds;
import com.caltezo.okex.ui.market.kline.util.ContractTitles;
import com.caltezo.okex.ui.market.kline.util.OnChangeListener;
import com.caltezo.okex.ui.market.kline.util.PairTypeUtils;
import com.caltezo.okex.ui.market.kline.util.RefreshListener;
import com.caltezo.okex.ui.market.remind.PriceRemindCache;
import com.caltezo.okex.ui.market.remind.PriceRemindSetActivity;
import com.caltezo.rxutils.SubHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ChartActivity extends BaseActivity {
    /**
     * Static handle to this screen, set at the start of initData and cleared in onDestroy; it
     * holds whichever instance ran initData most recently.
     */
    public static ChartActivity instance;
    ImageView shareButton;
    LinearLayout optionalLayout;
    LinearLayout chartHeadSettingLayout;

    LinearLayout settingsHeadLayout;
    TextView depthTab;
    TextView dealTab;
    TextView introduceTab;

    private RelativeLayout paramLayout;
    private RelativeLayout maLayout;
    private RelativeLayout macdLayout;
    private RelativeLayout timeIntervalLayout;

    private AppBarView appBar;

    private LinearLayout buySellLayout;
    private TextView sellButton;
    private TextView buyButton;
    private TextView optionalButton;
    private ImageView notifyButton;
    private NoScrollViewPager viewPager;
    List<Fragment> fragments;
    private ChartPagerAdapter pagerAdapter;
    private TabLLayout tabLayout;
    private ChartView chartView;
    private ChartTimeIntervalSettingsView timeIntervalSettings;
    private ChartMACDSettingsView macdSettings;
    private ChartMASettingsView maSettings;
    private ChartParamSettingsView paramSettings;


    private TextView timeIntervalText;
    private TextView maText;
    private TextView macdText;
    private TextView paramText;
    private ImageView timeIntervalImage;
    private ImageView maImage;
    private ImageView macdImage;
    private ImageView paramImage;
    private View tabLine;
    private NestedScrollView scrollView;
    /**
     * The dialog last shown by showOptionalDialog, kept so that a new dialog can dismiss it and
     * the delayed dismiss runnable can check whether it is still showing.
     */
    private AlertDialog optionalDialog;
    private boolean optional; //是否自选
    public CoinPairsBean.CoinPairsItem coinPair;
    public Contract contract;
    /**
     * Filled from PairTypeUtils.getPairType in initData. Besides the kinds noted here, 4 is
     * handled like 3 (index loading, no trading, no favorites) and 5 is the swap case, with its
     * own data source key, socket service and retry code.
     */
    private int chartType; // 1：币币 2：交割合约 3：指数

    private boolean landscape; // is landscape?
    ImageView portraitButton;
    private ImageView landscapeButton;
    /**
     * Static and volatile, so every instance shares it. The scroll listener sets it, and message 4
     * of ChartMessageHandler clears it 200 ms after the last scroll event.
     */
    private static volatile boolean scrolling = false; // is scrolling?
    private boolean darkTheme; // is dark theme?
    /**
     * 主题切换回调
     **/
    private static OnChangeListener klineCallback;
    /**
     * Notified by message 4 when scrolling settles. Like klineCallback it is static, set through
     * setKLineListener and set to null in onStop.
     */
    private static RefreshListener klineListener;
    /**
     * Colour list reused by the theme code. applyTheme's light branch also overwrites it, so
     * callers that colour the tabs load their own list after applyTheme returns.
     */
    ColorStateList tabTextColors;
    /**
     * Footer laid out by initShareView and stacked under the captured views in the share bitmap; a
     * new one is inflated on each share click.
     */
    FootView footView;

    @Override
    public boolean shouldUseStatusBar() {
        return false;
    }

    /**
     * Reads the shared static flag, so it is true after any instance's scroll event until 200 ms
     * pass with no further scrolling.
     */
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Chooses the layout from the requested orientation and records the result in landscape, which
     * initData, the theme callback and updateChartSettings branch on. Landscape also goes
     * fullscreen and lets the window draw past its limits; any other requested orientation,
     * including unspecified, gets the portrait layout.
     */
    @Override
    protected int getLayoutId() {
        int layout;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            landscape = true;
            layout = R.layout.activity_chart_landscape;
        } else {
            landscape = false;
            layout = R.layout.activity_chart_portrait;
        }
        return layout;
    }

    /**
     * Inflates the share footer without attaching it and measures and lays it out at the display's
     * pixel size, so footView has real dimensions when the share click captures it under the other
     * views.
     */
    public void initShareView() {
        /** 初始化分享控件 **/
        View shareView = View.inflate(this, R.layout.share_dialog, null);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BitmapUtils.measureAndLayout(shareView, displayMetrics.widthPixels, displayMetrics.heightPixels);

        footView = (FootView) shareView.findViewById(R.id.foot_view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initData() {
        instance = this;

        // Every later branch depends on chartType, so it is computed before any view wiring;
        // getPairType is given both coinPair and contract.
        chartType = PairTypeUtils.getPairType(coinPair, contract);
        // Portrait-only wiring of the bottom buy/sell buttons and the pager of detail pages. Spot
        // gets depth, deal and introduce pages; types 2 and 5 get depth and deal; types 3 and 4
        // hide the pager.
        if (!landscape) {
            // init buy sell click event
            buyButton = findViewById(R.id.buy);
            buyButton.setOnClickListener(buySellClickListener);
            sellButton = findViewById(R.id.sell);
            sellButton.setOnClickListener(buySellClickListener);
            viewPager = findViewById(R.id.fl_container);
            fragments = new ArrayList<>();
            switch (chartType) {
                case 1: {
                    buyButton.setText(R.string.spot_buy);
                    sellButton.setText(R.string.spot_sell);
                    tabLayout = findViewById(R.id.tab_no_futures);
                    tabLayout.setVisibility(View.VISIBLE);
                    depthTab = findViewById(R.id.chart_tab1_depth);
                    dealTab = findViewById(R.id.chart_tab1_deal);
                    introduceTab = findViewById(R.id.chart_tab1_introduce);
                    IntroduceFragment introduceFragment = new IntroduceFragment();
                    DepthFragment depthFragment = new DepthFragment();
                    DealFragment dealFragment = new DealFragment();
                    fragments.add(depthFragment);
                    fragments.add(dealFragment);
                    fragments.add(introduceFragment);
                    break;
                }
                case 2:
                case 5: {

                    buyButton.setText(R.string.future_buy);
                    sellButton.setText(R.string.future_sell);
                    tabLayout = findViewById(R.id.tab_futures);
                    tabLayout.setVisibility(View.VISIBLE);
                    depthTab = findViewById(R.id.chart_tab2_depth);
                    dealTab = findViewById(R.id.chart_tab2_deal);
                    DepthFragment depthFragment = new DepthFragment();
                    DealFragment dealFragment = new DealFragment();
                    fragments.add(depthFragment);
                    fragments.add(dealFragment);
                    break;
                }
                case 3:
                case 4:
                    viewPager.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Index types skip the adapter, so tabLayout stays unset for them. An offscreen limit
            // of count minus one keeps every page alive: the three spot pages give a limit of 2,
            // so moving between tabs does not recreate a fragment.
            if (chartType != 3 && chartType != 4) {
                pagerAdapter = new ChartPagerAdapter(getFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        tabLayout.setSelectedIndex(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                viewPager.setIntercept(true);
                tabLayout.setOnInterceptorIndexChangedListener(new TabLLayout.OnInterceptorIndexChangedListener() {
                    @Override
                    public void onIndexChanged(View view, int position) {
                        viewPager.setCurrentItem(position);
                    }
                });
            }
        }
        // Landscape has no app bar, favorite, reminder or bottom bar; it only gets the switch back
        // to portrait and its own header fragment in fg_kline_info1. The requested orientation set
        // here is what getLayoutId reads when it next picks a layout.
        if (landscape) {
            portraitButton = (ImageView) findViewById(R.id.portrait);
            portraitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
            ChartHeadFragment chartHeadFragment = new ChartHeadFragment();
            chartHeadFragment.setCoinPair(coinPair);
            chartHeadFragment.setContract(contract);
            getFragmentManager().beginTransaction().add(R.id.fg_kline_info1, chartHeadFragment).commit();
        } else {
            landscapeButton = findViewById(R.id.landscape);
            landscapeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
            tabLine = findViewById(R.id.tab_line);
            optionalLayout = findViewById(R.id.iv_optional_ly);
            appBar = findViewById(R.id.v_app_bar);
            appBar.setBackGround(getResources().getDrawable(R.drawable.chart_head_background));
            appBar.setStatusBackGround(getResources().getDrawable(R.drawable.chart_head_background));


            notifyButton = findViewById(R.id.iv_notify);
            shareButton = findViewById(R.id.iv_share);
            optionalButton = findViewById(R.id.iv_optional);
            chartHeadSettingLayout = findViewById(R.id.chart_head_setting);

            // The title depends on the kind: spot uses the formatted pair, 2 and 5 the contract
            // title, 3 and 4 a coin title, and 3 and 4 also hide the tab divider because they have
            // no pager. Type 5 hides the reminder and favorite controls as well.
            switch (chartType) {
                case 1:
                    appBar.setTitle(SpotUtilsKt.formatPair(coinPair));
                    break;
                case 2:
                    appBar.setTitle(ContractTitles.getContractTitle(this, contract));
                    break;
                case 3:
                    tabLine.setVisibility(View.GONE);
                    appBar.setTitle(ContractTitles.getCoinTitle(this, contract, chartType));
                    break;
                case 4:
                    tabLine.setVisibility(View.GONE);
                    appBar.setTitle(ContractTitles.getCoinTitle(this, contract, chartType));
                    break;
                case 5:
                    notifyButton.setVisibility(View.INVISIBLE);
                    optionalLayout.setVisibility(View.GONE);

                    appBar.setTitle(ContractTitles.getContractTitle(this, contract));
                    break;
            }
            /** 分享按钮点击事件 **/
            RxView.clicks(shareButton).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    initShareView();
                    appBar.setBackImageVisible(View.INVISIBLE);

                    Bitmap bitmap;
                    bitmap = BitmapUtils.captureAndStack(appBar, chartHeadSettingLayout, chartView, footView);

                    ShareScreenshotKt.showShareDialog(ChartActivity.this, bitmap, "share", "", true);
                    appBar.setBackImageVisible(View.VISIBLE);
                }
            });

            /** 加自选按钮点击事件 **/
            optionalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only spot and delivery futures can be favorited; types 3, 4 and 5 return
                    // before any request is sent, and contractType stays -1 for spot.
                    String type = null;
                    String symbol = null;
                    int contractType = -1;
                    switch (chartType) {
                        case 1:
                            type = FavoriteManager.INSTANCE.getSpotKey();
                            symbol = coinPair.symbol;
                            break;
                        case 2:
                            type = FavoriteManager.INSTANCE.getFutureKey();
                            symbol = contract.getSymbol();
                            contractType = contract.getType();
                            break;
                        case 3: // no favorite
                        case 4: // no favorite
                        case 5:
                            return;
                    }
                    // The request asks for the opposite of the current flag: state 1 when the
                    // market is not yet a favorite, 0 to remove it. The flag, the button and the
                    // confirmation dialog change only after a reply with code 0, so a null or
                    // failed reply leaves them unchanged.
                    int state = optional ? 0 : 1;
                    FavoriteManager.INSTANCE.setFavorite(type, symbol, state, new Function1<BaseResp<ArrayList<FavoriteResp>>, Unit>() {
                        @Override
                        public Unit invoke(BaseResp<ArrayList<FavoriteResp>> arrayListBaseResp) {
                            if (arrayListBaseResp != null) {
                                if (arrayListBaseResp.code == 0) {
                                    optional = !optional;
                                    refreshFavoriteButton();
                                    showOptionalDialog(optional);
                                }
                            }
                            return null;
                        }
                    }, contractType);
                }
            });

            /** 消息订阅按钮 **/
            notifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.INSTANCE.onEvent("okextab_user_market");
                    Intent intent = new Intent(ChartActivity.this, PriceRemindSetActivity.class);
                    PriceRemindBean.ItemLocationBean bean = new PriceRemindBean.ItemLocationBean();
                    switch (chartType) {
                        case 1:
                            bean.setType(PriceRemindSetActivity.Companion.getSpotType());
                            bean.setSymbol(coinPair.symbol);
                            break;
                        case 2:
                            bean.setType(PriceRemindSetActivity.Companion.getFutureType());
                            bean.setSymbol(String.valueOf(contract.getSymbol()));
                            bean.setContractType(contract.getType());
                            bean.setContractId(contract.getId());
                            break;
                        case 3:
                        case 4:
                            return;
                    }
                    intent.putExtra(PriceRemindSetActivity.Companion.getLocationKey(), bean);
                    startActivity(intent);
                }
            });

            /** 初始化行情头部信息 **/
            FrameLayout kLineInfoContainer = findViewById(R.id.fg_kline_info);
            // Portrait header fragment; kLineInfoContainer is captured by the layout listener
            // below so its height can be subtracted.
            ChartHeadFragment chartHeadFragment = new ChartHeadFragment();
            chartHeadFragment.setCoinPair(coinPair);
            chartHeadFragment.setContract(contract);
            getFragmentManager().beginTransaction().add(R.id.fg_kline_info, chartHeadFragment).commit();

            scrollView = findViewById(R.id.scrollview);

            // Runs once on a later layout pass, removing itself first so it does not run again.
            // The chart's minimum height is what remains of the scroll view after the header and
            // settings head, e.g. 1800 - 400 - 120 = 1280 px. chartView and settingsHeadLayout are
            // assigned further down this method, and they are set by the time the listener fires.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = scrollView.getMeasuredHeight() - kLineInfoContainer.getMeasuredHeight() - settingsHeadLayout.getMeasuredHeight();
                    chartView.setMinimumHeight(height);
                }
            });
            // Debounces the end of scrolling: each scroll event sets the flag and pushes message 4
            // back to 200 ms from now, so message 4 fires once, 200 ms after the last event.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrolling = true;
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 200);
                }
            });
            /** 底部交易按钮 **/
            buySellLayout = findViewById(R.id.ll_buy_sell);
            // The bottom trade bar is hidden for index types, whose buy/sell handler does nothing.
            buySellLayout.setVisibility((chartType == 3 || chartType == 4) ? View.GONE : View.VISIBLE);
        }
        /** 通用控件的监听初始化 **/
        // data & chart type & time interval
        chartView = findViewById(R.id.chart);
        settingsHeadLayout = findViewById(R.id.settings_head);
        timeIntervalImage = findViewById(R.id.settings_head_time_interval_img);
        maImage = findViewById(R.id.settings_head_ma_img);
        macdImage = findViewById(R.id.settings_head_macd_img);
        paramImage = findViewById(R.id.settings_head_param_img);
        timeIntervalText = findViewById(R.id.settings_head_time_interval);
        timeIntervalLayout = findViewById(R.id.settings_head_time_interval_rl);
        timeIntervalSettings = findViewById(R.id.chart_time_interval_settings);

        // macd settings
        macdText = findViewById(R.id.settings_head_macd);
        macdLayout = findViewById(R.id.settings_head_macd_rl);
        macdSettings = findViewById(R.id.chart_macd_settings);

        // ma settings
        maText = findViewById(R.id.settings_head_ma);
        maLayout = findViewById(R.id.settings_head_ma_rl);
        maSettings = findViewById(R.id.chart_ma_settings);

        // param settings
        paramLayout = findViewById(R.id.settings_head_param_rl);
        paramText = findViewById(R.id.settings_head_param);
        paramSettings = findViewById(R.id.view_setting_param);
        // The parameter panel learns the chart's data source name before any of its callbacks can
        // fire.
        paramSettings.setDataSourceName(chartView.getDataSourceName());
        paramSettings.setChartParamSettingCallback(new ChartParamSettingsView.ParamSettingsCallback() {
            @Override
            public void onIndicatorsCleared() {
                paramLayout.setSelected(false);
                chartView.applySettings();
                chartView.invalidate();
            }

            @Override
            public void onThemeChanged(boolean darkTheme) {
                SPUtils.put("chart_theme", darkTheme);
                applyTheme(darkTheme);
                if (!landscape) {
                    if (chartType == 1 || chartType == 2 || chartType == 5) {
                        klineCallback.onChanged(darkTheme);
                        if (darkTheme) {
                            tabLine.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_tablayout_line));
                            optionalButton.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            optionalLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_option));
                            viewPager.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_viewpager));
                            tabLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_viewpager));
                            tabTextColors = getResources().getColorStateList(R.color.chart_selector_tab_font);
                            if (chartType == 2 || chartType == 5) {
                                dealTab.setTextColor(tabTextColors);
                                depthTab.setTextColor(tabTextColors);
                            }
                            if (chartType == 1) {
                                dealTab.setTextColor(tabTextColors);
                                depthTab.setTextColor(tabTextColors);
                                introduceTab.setTextColor(tabTextColors);
                            }
                        } else {
                            tabLine.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.chart_tablayout_line_light));
                            optionalButton.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.gray_b5));
                            optionalLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            viewPager.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            tabLayout.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
                            tabTextColors = getResources().getColorStateList(R.color.chart_selector_tab_font_light);
                            if (chartType == 2 || chartType == 5) {
                                dealTab.setTextColor(tabTextColors);
                                depthTab.setTextColor(tabTextColors);
                            }
                            if (chartType == 1) {
                                dealTab.setTextColor(tabTextColors);
                                depthTab.setTextColor(tabTextColors);
                                introduceTab.setTextColor(tabTextColors);
                            }
                        }
                    }
                } else {
                    klineCallback.onChanged(darkTheme);
                }
            }

            @Override
            public void onAxisChanged(boolean showAxis) {
                SPUtils.put("chart_axis", showAxis);
                KlineChart.getInstance().setShowAxis(showAxis);
                chartView.applySettings();
                chartView.invalidate();
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.clearBinding();
                }

            }

            @Override
            public void onGroupReset(final int resetGroupCode) {
                SPUtils.put("chart_model", resetGroupCode);
                MobclickAgent.onEvent(getApplicationContext(), "chart_model", String.valueOf(resetGroupCode));
                KlineChart.getInstance().setChartModel(resetGroupCode);
                chartView.applySettings();
                chartView.invalidate();
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.clearBinding();
                }

            }
        });
        /** 时间类型切换监听 **/
        timeIntervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the panel opens, it preselects the entry for the current period. The head
                // item's selected state and the panel's visibility flip together, so one tap opens
                // the panel and the next closes it.
                if (timeIntervalSettings.getVisibility() == View.GONE) {
                    TemplateSetting setting = chartView.getTemplateSetting();
                    timeIntervalSettings.setSelectedItem(ChartViewIds.periodToViewId.get(setting.getPeriod()));
                }
                timeIntervalLayout.setSelected(!timeIntervalLayout.isSelected());
                timeIntervalSettings.setVisibility(timeIntervalSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        /** 副图指标切换监听 **/
        macdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same open/close toggle as the period panel, preselecting the current sub
                // indicator before opening.
                if (macdSettings.getVisibility() == View.GONE) {
                    TemplateSetting setting = chartView.getTemplateSetting();
                    macdSettings.setSelectedItem(ChartViewIds.subIndicatorToViewId.get(setting.getIndicator()));
                }
                macdLayout.setSelected(!macdLayout.isSelected());
                macdSettings.setVisibility(macdSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        /** 主图指标切换监听 **/
        maLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle again, preselecting the current main indicator before opening.
                if (maSettings.getVisibility() == View.GONE) {
                    TemplateSetting setting = chartView.getTemplateSetting();
                    maSettings.setSelectedItem(ChartViewIds.mainIndicatorToViewId.get(setting.getMainIndicator()));
                }
                maLayout.setSelected(!maLayout.isSelected());
                maSettings.setVisibility(maSettings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        /** 参数设置 **/
        paramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the panel's binding; opening marks the head item selected only
                // when bindSettings reports true, so a failed bind leaves it unselected.
                if (paramLayout.isSelected()) {
                    paramLayout.setSelected(false);
                    paramSettings.clearBinding();
                } else {
                    paramLayout.setSelected(paramSettings.bindSettings());
                }
            }
        });
        timeIntervalSettings.setOnItemSelectedListener(new SelectorFrameLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int viewId) {
                // Only ids present in viewIdToPeriod change anything. Existing streams are dropped
                // first so pushes for the old period cannot reach the chart. The head text then
                // copies the tapped entry's label, and the new period goes into the shared
                // TemplateSetting before it builds the data source key.
                timeIntervalLayout.setSelected(false);
                if (ChartViewIds.viewIdToPeriod.indexOfKey(viewId) >= 0) {
                    SubHelper.unsubscribe(ChartActivity.this);
                    timeIntervalText.setText(((TextView) findViewById(viewId)).getText());
                    TemplateSetting setting = chartView.getTemplateSetting();
                    setting.setPeriod(ChartViewIds.viewIdToPeriod.get(viewId));
                    // Keys match those built in updateChartSettings: a contract with symbol abc,
                    // type 1 and period 60 gives abc1.60; spot uses marketFrom instead and swap
                    // uses the contract string.
                    switch (chartType) {
                        case 1:
                            chartView.setCurrentDataSource(coinPair.marketFrom + "." + setting.getPeriod());
                            break;
                        case 2:
                        case 3:
                        case 4:
                            chartView.setCurrentDataSource(contract.getSymbol() + contract.getType() + "." + setting.getPeriod());
                            break;
                        case 5:
                            chartView.setCurrentDataSource(contract.getContract() + "." + setting.getPeriod());
                            break;
                    }
                    // A negative period selects chart style 1 and any other selects style 0, as in
                    // updateChartSettings; loadKLineData then fetches for the new key.
                    if (setting.getPeriod() < 0) {
                        chartView.setChartStyle(1);
                    } else {
                        chartView.setChartStyle(0);
                    }
                    loadKLineData();
                }
            }
        });
        macdSettings.setOnItemSelectedListener(new SelectorFrameLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int viewId) {
                macdLayout.setSelected(false);
                String selected = ChartViewIds.viewIdToSubIndicator.get(viewId);
                if (selected != null) {
                    if (selected.equals("I")) {
                        macdText.setText(getResources().getText(R.string.chart_indicate));
                    } else {
                        macdText.setText(selected);
                    }
                    TemplateSetting setting = chartView.getTemplateSetting();
                    setting.setIndicator(selected);
                    chartView.setIndicator(selected);
                }
            }
        });
        maSettings.setOnItemSelectedListener(new SelectorFrameLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int viewId) {
                maLayout.setSelected(false);
                // M is the main indicator placeholder and is shown as a localized label. Any
                // non-null choice is stored in the template, but it is pushed to the chart only
                // while the period is positive; with a zero or negative period it just waits in
                // the template.
                String selected = ChartViewIds.viewIdToMainIndicator.get(viewId);
                if (selected != null) {
                    if (selected.equals("M")) {
                        maText.setText(getResources().getText(R.string.chart_main_indicate));
                    } else {
                        maText.setText(selected);
                    }
                    TemplateSetting setting = chartView.getTemplateSetting();
                    setting.setMainIndicator(selected);
                    if (setting.getPeriod() > 0) {
                        chartView.setMainIndicator(selected);
                    }
                }
            }
        });
        // Runs last because it reads every view found above.
        updateChartSettings();
    }

    /**
     * Types 2 and 5 select the contract, then route to their trade screen with no difference
     * between buy and sell. Types 3 and 4 do nothing. Every other type is handled as spot: the
     * sell button opens the sell route, any other view the buy route, each with the pair's symbol.
     */
    View.OnClickListener buySellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url;
            switch (chartType) {
                case 2:
                    ContractSelector.getInstance().selectContractById(contract.getId());
                    SelectedSymbol.getInstance().setSymbol(contract.getSymbol());
                    UrlRouter.INSTANCE.openUrl(ChartActivity.this, "main/futures/trade");
                    break;
                case 3:
                case 4:
                    break;
                case 5: // swap
                    SwapViewConfig.getInstance().selectContract(contract.getContract());
                    UrlRouter.INSTANCE.openUrl(ChartActivity.this, "main/futures/swap/trade");
                    break;
                default:
                    switch (v.getId()) {
                        case R.id.sell:
                            url = "main/spot/sell";
                            break;
                        default:
                            url = "main/spot/buy";
                            break;
                    }
                    String symbol = coinPair.symbol;
                    UrlRouter.INSTANCE.openUrl(ChartActivity.this, url, new Pair("symbol", symbol));
            }
        }
    };

    /**
     * Returns early when the home feature is hidden, or in landscape, where notifyButton is never
     * assigned. Spot reads the cached reminder by marketFrom and futures by a key built from
     * symbol and type; 3 and 4 hide the button. The active icon needs an existing item with effect
     * set, so type 5, whose item stays null, gets the inactive icon and keeps the visibility
     * initData gave it.
     */
    private void updatePriceRemindIcon() {
        if (!ReceiverRulesKt.isHomeFeatureVisible(HomeFeatures.INSTANCE)) {
            return;
        }

        if (notifyButton == null) {
            return;
        }

        PriceRemindBean.SettingItem item = null;
        switch (chartType) {
            case 1: {
                item = PriceRemindCache.INSTANCE.getItem(String.valueOf(coinPair.marketFrom));
                notifyButton.setVisibility(View.VISIBLE);
                break;
            }

            case 2: {
                String remindKey = PriceRemindCache.INSTANCE.buildKey(contract.getSymbol(), contract.getType());
                item = PriceRemindCache.INSTANCE.getItem(remindKey);
                notifyButton.setVisibility(View.VISIBLE);
                break;
            }

            case 3:
            case 4: {
                notifyButton.setVisibility(View.GONE);
                return;
            }
        }
        notifyButton.setImageResource(item != null && item.effect ? R.drawable.price_remind_true :
                R.drawable.price_remind_false);
    }

    /**
     * Works only when optionalButton exists, which is in portrait. The switch results are copied
     * into finals for the nested callbacks. Favorites are loaded first and the symbol is queried
     * inside that callback, so the answer comes from the loaded list; it replaces optional and
     * redraws the button.
     */
    private void updateFavoriteState() { // 自选
        String type = null;
        String symbol = null;
        int contractType = -1;
        if (optionalButton != null) {
            switch (chartType) {
                case 1: {
                    type = FavoriteManager.INSTANCE.getSpotKey();
                    symbol = coinPair.symbol;
                    optionalButton.setVisibility(View.VISIBLE);
                    break;
                }
                case 2: {
                    type = FavoriteManager.INSTANCE.getFutureKey();
                    symbol = contract.getSymbol();
                    contractType = contract.getType();
                    optionalButton.setVisibility(View.VISIBLE);
                    break;
                }

                case 3:
                case 4: // no favorite
                case 5: // no favorite
                {
                    optionalButton.setVisibility(View.GONE);
                    return;
                }
            }
            final String favoriteKey = type;
            final String symbolValue = symbol;
            final int contractTypeValue = contractType;
            FavoriteManager.INSTANCE.loadFavorites(new Function1<FavoriteBean, Unit>() {
                @Override
                public Unit invoke(FavoriteBean bean) {
                    FavoriteManager.INSTANCE.queryFavorite(favoriteKey, symbolValue, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            optional = aBoolean;
                            refreshFavoriteButton();
                            return null;
                        }
                    }, contractTypeValue);
                    return null;
                }
            });
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
     * first; without them the icon would not be drawn. Both icon and label follow optional.
     */
    private void refreshFavoriteButton() {
        if (!optionalButton.isShown()) {
            optionalButton.setVisibility(View.VISIBLE);
        }
        Drawable optionalImg;
        optionalImg = getResources().getDrawable(optional ? R.drawable.is_optional : R.drawable.nav_favorites);
        optionalImg.setBounds(0, 0, optionalImg.getMinimumWidth(), optionalImg.getMinimumHeight());
        optionalButton.setCompoundDrawables(null, optionalImg, null, null);
        String optionalMsg = getResources().getString(optional ? R.string.chart_yes_optional : R.string.chart_no_optional);
        optionalButton.setText(optionalMsg);
    }

    /**
     * Shows a brief add or remove confirmation and returns at once if the activity is destroyed. A
     * dialog still showing is dismissed first so only one exists. The new one cannot be cancelled,
     * has a transparent, undimmed window of 200 by 100 dp in the centre, and a posted runnable
     * dismisses it after 1000 ms if the activity is still alive.
     */
    private void showOptionalDialog(Boolean isAddOptionalSuccess) {
        if (isDestroyed()) {
            return;
        }
        if (optionalDialog != null && optionalDialog.isShowing()) {
            optionalDialog.dismiss();
        }

        View optionalView = LayoutInflater.from(ChartActivity.this).inflate(R.layout.optional_dialog, null);
        TextView optionalSuccess = optionalView.findViewById(R.id.tv_optional);
        String optionalMsg = getString(isAddOptionalSuccess ? R.string.add_optional_success : R.string.cancel_optional_success);
        optionalSuccess.setText(optionalMsg);
        optionalDialog = new AlertDialog.Builder(ChartActivity.this).setView(optionalView).setCancelable(false).show();
        Window window = optionalDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getAttributes().dimAmount = 0F;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = DensityUtil.dp2px(ChartActivity.this, 100F);
        params.width = DensityUtil.dp2px(ChartActivity.this, 200F);
        window.setAttributes(params);
        optionalView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (optionalDialog != null && optionalDialog.isShowing() && !isDestroyed() && !isFinishing()) {
                    optionalDialog.dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Target for retry and scroll-end messages; it holds the activity only weakly, so a pending
     * 3000 ms retry does not keep a finished screen in memory.
     */
    Handler handler = new ChartMessageHandler(this);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Each resume refetches from the chart's last timestamp and refreshes the reminder icon
        // and favorite state, restarting the streams that onPause dropped.
        super.onResume();
        loadKLineData();
        updatePriceRemindIcon();
        updateFavoriteState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Streams stop while paused, and onResume subscribes again through loadKLineData.
        SubHelper.unsubscribe(this);
        updatePriceRemindIcon();
    }

    @Override
    protected void onStop() {
        // Clears every pending retry or scroll-end message and sets both static listeners to null;
        // they stay null until the setters are called again.
        super.onStop();

        FavoriteManager.INSTANCE.release();

        handler.removeCallbacksAndMessages(null);
        klineCallback = null;
        klineListener = null;
    }

    /**
     * 按当前图表类型加载K线数据
     */
    private void loadKLineData() {
        // Clearing all pending messages first leaves only the load chain started here scheduled,
        // and also drops a pending scroll-end message. The chart's current period and last
        // timestamp decide what each loader requests.
        handler.removeCallbacksAndMessages(null);
        switch (chartType) {
            case 1:
                loadSpotKLine();
                break;
            case 2:
                loadFuturesKLine();
                break;
            case 3:
            case 4:
                loadIndexKLine();
                break;
            case 5:
                loadSwapKLine();
                break;
        }
    }

    /**
     * A negative last timestamp means the chart is empty: the fetch shows progress and sends no
     * since. Otherwise it silently asks only for candles since that timestamp. After valid data,
     * the socket is subscribed if the chart now has a positive timestamp and the spot socket is
     * open; any other outcome polls again in 3000 ms through message 1. A reply that does not
     * succeed schedules nothing.
     */
    private void loadSpotKLine() { // chartType == 1
        final KLineBean.Req req = new KLineBean.Req();
        req.symbol = coinPair.symbol;
        req.type = WsUtils.getKLineTime(chartView.getTemplateSetting().getPeriod());
        long lastDate = chartView.getLastDate();

        boolean showProgress;
        if (lastDate < 0) {
            showProgress = true;
        } else {
            req.since = lastDate;
            showProgress = false;
        }

        WsSessionManager.createService(ApiService.class)
                .kline(req)
                .subscribe(new HttpCallback<BaseResp<KLineBean.Resp>>(this, "http-spot", showProgress) {
                    @Override
                    public boolean onFail(HttpException e) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<KLineBean.Resp> resp) {
                        if (resp.isSucceed()) {
                            if (resp.isDataValid()) {
                                chartView.addData(resp.data.toKLineRawData());
                                if (chartView.getLastDate() > 0 && WsSessionManager.createService(WsService2.class).isOpen()) {
                                    subscribeSpotWs();
                                } else {
                                    handler.sendEmptyMessageDelayed(1, 3000);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(1, 3000);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * The pair symbol is split on the underscore into its two parts, e.g. aaa_bbb gives aaa and
     * bbb, so it needs one. since carries the chart's last timestamp so the stream starts where
     * the HTTP data ended. Every push is added to the chart; a socket failure falls back to the
     * HTTP loader through message 1.
     */
    private void subscribeSpotWs() {
        final int period = chartView.getTemplateSetting().getPeriod();
        KlineWsBean bean;
        String[] splits = coinPair.symbol.split("_");
        bean = new KlineWsBean("spot", "kline", splits[0], splits[1], "0");
        bean.period = WsUtils.getKLineTime(period);
        bean.since = String.valueOf(chartView.getLastDate());
        WsSessionManager.createService(WsService2.class).kline(bean)
                .subscribe(new WsCallBack<WsResp<KLineBean.Resp>>(this, "ws-spot") {
                    @Override
                    public void onFail(WsException e) {
                        handler.sendEmptyMessageDelayed(1, 3000);
                    }

                    @Override
                    public void onResp(WsResp<KLineBean.Resp> resp) {
                        chartView.addData(resp.data.toKLineRawData());
                    }
                });
    }

    /**
     * Same flow as the spot loader, sending the contract's symbol and its type mapped through
     * WsUtils.getPeriod, and retrying through message 2.
     */
    private void loadFuturesKLine() {
        final int period = chartView.getTemplateSetting().getPeriod();
        FuturesKLineBean.Req req = new FuturesKLineBean.Req();
        req.type = WsUtils.getKLineTime(period);
        req.symbol = contract.getSymbol();
        req.contractType = WsUtils.getPeriod(contract.getType());
        long lastDate = chartView.getLastDate();

        boolean showProgress;
        if (lastDate < 0) {
            showProgress = true;
        } else {
            req.since = lastDate;
            showProgress = false;
        }

        WsSessionManager.createService(ApiService.class)
                .futureKline(req)
                .subscribe(new HttpCallback<BaseResp<FuturesKLineBean.Res>>(this, "http-futures", showProgress) {
                    @Override
                    public boolean onFail(HttpException e) {
                        handler.sendEmptyMessageDelayed(2, 3000);
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<FuturesKLineBean.Res> resp) {
                        if (resp.isSucceed()) {
                            if (resp.isDataValid()) {
                                chartView.addData(resp.data.toKLineRawData());
                                if (chartView.getLastDate() > 0 && WsSessionManager.createService(WsService2.class).isOpen()) {
                                    subscribeFuturesWs();
                                } else {
                                    handler.sendEmptyMessageDelayed(2, 3000);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(2, 3000);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Unlike the other loaders it sends no since and always shows progress, and it asks for the
     * contract selected in SwapViewConfig rather than the contract field. The granularity is the
     * absolute period times 60: 15 gives 900 and -1 gives 60. Readiness is checked on WsService3,
     * and retries use message 5.
     */
    private void loadSwapKLine() {//chartType == 5
        final int period = Math.abs(chartView.getTemplateSetting().getPeriod()) * 60; //换成s
        FuturesSwapKLineBean.Req req = new FuturesSwapKLineBean.Req();
        req.granularity = period;
        req.contract = SwapViewConfig.getInstance().getSelectedContractId();
        WsSessionManager.createService(ApiService.class)
                .futureSwapKline(req)
                .subscribe(new HttpCallback<BaseResp<FuturesSwapKLineBean.Res>>(this, "http-swap-futures", true) {
                    @Override
                    public boolean onFail(HttpException e) {
                        handler.sendEmptyMessageDelayed(5, 3000);
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<FuturesSwapKLineBean.Res> resp) {
                        if (resp.isSucceed()) {
                            if (resp.isDataValid()) {
                                chartView.addData(resp.data.toKLineRawData());
                                if (chartView.getLastDate() > 0 && WsSessionManager.createService(WsService3.class).isOpen()) {
                                    subscribeSwapWs();
                                } else {
                                    handler.sendEmptyMessageDelayed(5, 3000);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(5, 3000);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * The quote currency comes from ContractSelector, not from the contract; the request carries
     * the mapped contract type and the last timestamp. Empty pushes are skipped, and a failure
     * reschedules the HTTP loader through message 2.
     */
    private void subscribeFuturesWs() {
        final int period = chartView.getTemplateSetting().getPeriod();
        String quote = ContractSelector.getInstance().getQuote();
        KlineWsBean bean = new KlineWsBean("futures", "kline", contract.getSymbol(), quote, "0");
        bean.period = WsUtils.getKLineTime(period);
        bean.contract = WsUtils.getPeriod(contract.getType());
        bean.since = String.valueOf(chartView.getLastDate());

        WsSessionManager.createService(WsService2.class)
                .subFutureKline(bean)
                .subscribe(new WsCallBack<WsResp<FuturesKLineBean.Res>>(this, "ws-futures") {
                    @Override
                    public void onFail(WsException e) {
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }

                    @Override
                    public void onResp(WsResp<FuturesKLineBean.Res> resp) {
                        if (resp.data.size() > 0) {
                            chartView.addData(resp.data.toKLineRawData());
                        }
                    }
                });
    }

    /**
     * Same flow as the futures loader but without the contract type, retrying through message 3;
     * both types 3 and 4 load here.
     */
    private void loadIndexKLine() {
        final int period = chartView.getTemplateSetting().getPeriod();
        IndexKLineBean.Req req = new IndexKLineBean.Req();
        req.type = WsUtils.getKLineTime(period);
        req.symbol = contract.getSymbol();
        long lastDate = chartView.getLastDate();

        boolean showProgress;
        if (lastDate < 0) {
            showProgress = true;
        } else {
            req.since = lastDate;
            showProgress = false;
        }

        WsSessionManager.createService(ApiService.class)
                .indexKline(req)
                .subscribe(new HttpCallback<BaseResp<IndexKLineBean.Res>>(this, "http-index", showProgress) {
                    @Override
                    public boolean onFail(HttpException e) {
                        handler.sendEmptyMessageDelayed(3, 3000);
                        return false;
                    }

                    @Override
                    public boolean onResponse(BaseResp<IndexKLineBean.Res> resp) {
                        if (resp.isSucceed()) {
                            if (resp.isDataValid()) {
                                chartView.addData(resp.data.toKLineRawData());

                                if (chartView.getLastDate() > 0 && WsSessionManager.createService(WsService2.class).isOpen()) {
                                    subscribeIndexWs();
                                } else {
                                    handler.sendEmptyMessageDelayed(3, 3000);
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(3, 3000);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Built like the futures socket request without the contract type and sent through
     * subIndexKline; empty pushes are skipped and a failure reschedules message 3.
     */
    private void subscribeIndexWs() {
        final int period = chartView.getTemplateSetting().getPeriod();
        String quote = ContractSelector.getInstance().getQuote();
        KlineWsBean bean = new KlineWsBean("futures", "kline", contract.getSymbol(), quote, "0");
        bean.period = WsUtils.getKLineTime(period);
        bean.since = String.valueOf(chartView.getLastDate());

        WsSessionManager.createService(WsService2.class)
                .subIndexKline(bean)
                .subscribe(new WsCallBack<WsResp<IndexKLineBean.Res>>(this, "ws-index") {
                    @Override
                    public void onFail(WsException e) {
                        handler.sendEmptyMessageDelayed(3, 3000);
                    }

                    @Override
                    public void onResp(WsResp<IndexKLineBean.Res> resp) {
                        if (resp.data.size() > 0) {
                            chartView.addData(resp.data.toKLineRawData());
                        }
                    }
                });
    }

    /**
     * Subscribes only when SwapViewConfig has a selected contract; otherwise it returns with
     * nothing rescheduled. The period is sent as its absolute value, without the times 60 used for
     * the HTTP granularity. Only the first candle of each non-empty push is added; failures are
     * logged and retried through message 5.
     */
    private void subscribeSwapWs() {
        final int period = Math.abs(chartView.getTemplateSetting().getPeriod());
        if (SwapViewConfig.getInstance().getSelectedContract() != null) {
            WsSessionManager.createService(WsService3.class)
                    .subFutureKline(WsSwapArgs.getArgs("candle", period, SwapViewConfig.getInstance().getSelectedContract().getContract()))
                    .subscribe(new WsCallBack<WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>>>(this, "ws-swap-socket-futures") {
                        @Override
                        public void onFail(WsException e) {
                            Log.e("ChartActivity", "onFail:" + e.getReason());
                            handler.sendEmptyMessageDelayed(5, 3000);
                        }

                        @Override
                        public void onResp(WsSwapResp<ArrayList<FuturesSwapKLineBean.SwapKlineBean>> resp) {
                            if (resp.data.size() > 0) {
                                Log.e("ChartActivity", "resp===" + resp.data.toString());
                                chartView.addData(resp.data.get(0).toKLineRawData());
                            }
                        }
                    });
        }
    }

    /**
     * 按图表类型设置价格精度、币种、数据源和主题，并刷新设置栏文字
     */
    private void updateChartSettings() {
        // The defaults leave spot and type 4 with no sign, no conversion and coinVol 0. For types
        // 2 and 3, price type 1 turns conversion on and picks the matching sign, and amount type 1
        // sets coinVol to 1. Type 5 converts whenever its valuation currency is not 0 and takes
        // its sign from the swap settings.
        String sign = "";
        boolean convertCNY = false;
        int fractionDigits = 0;
        int coinVol = 0;
        switch (chartType) {
            case 1:
                break;
            case 2:
            case 3:
                convertCNY = FuturesSettings.getPriceType(this) == 1;
                coinVol = FuturesSettings.getAmountType(this) == 1 ? 1 : 0;
                if (convertCNY) {
                    sign = "\uffe5";
                } else {
                    sign = "$";
                }
                break;
            case 5:
                convertCNY = SwapSettings.getValuationCurrency(this) != 0;
                coinVol = SwapSettings.getAmount(this) == 1 ? 1 : 0;
                sign = SwapSettings.getCurrencyMark(AppContextHolder.get());
                break;
        }
        switch (chartType) {
            case 1:
                fractionDigits = coinPair.maxPriceDigit;
                break;
            case 2:
            case 3:
                // Delivery and type 3 precision: the coin's own digit count when the coin manager
                // knows the symbol, otherwise 2 with conversion on and 4 without.
                fractionDigits = 4;
                FuturesCoinItem coinItem = FuturesCoinManager.INSTANCE.getCoinBySymbol(contract.getSymbol());
                if (coinItem != null) {
                    fractionDigits = coinItem.getMaxPriceDigit();
                } else if (convertCNY) {
                    fractionDigits = 2;
                }
                break;
            case 4:
                fractionDigits = CoinIndexManager.INSTANCE.getDigit(contract.getSymbol());
                break;
            case 5:
                // 4 unless the contract is known to the swap coin manager, in which case the configured
                // precision applies.
                fractionDigits = 4;
                if (com.caltezo.okex.swap.manager.FuturesCoinManager.INSTANCE.findContract(contract.getContract()) != null) {
                    fractionDigits = SwapViewConfig.getInstance().getPricePrecision();
                }
                break;
        }
        // All formatting inputs reach the chart before the data source is set; type 5 takes its
        // rate from ExchangeRateHelper and every other type from UserExchangeRate.
        chartView.setPriceFractionDigits(fractionDigits);
        chartView.setFutures(chartType == 2 || chartType == 5);
        chartView.setConvertCNY(convertCNY);
        chartView.setMoneySymbol(sign);
        chartView.setCoinVol(coinVol);
        if (chartType == 5) {
            chartView.setUsdCnyRate(ExchangeRateHelper.getExchangeRate());
        } else {
            chartView.setUsdCnyRate(UserExchangeRate.getUsdCnyRate());

        }
        // Built exactly as in the period listener, so first setup and a later period change
        // produce the same key for the same period.
        TemplateSetting setting = chartView.getTemplateSetting();
        switch (chartType) {
            case 1:
                chartView.setCurrentDataSource(coinPair.marketFrom + "." + setting.getPeriod());
                break;
            case 2:
            case 3:
            case 4:
                chartView.setCurrentDataSource(contract.getSymbol() + contract.getType() + "." + setting.getPeriod());
                break;
            case 5:
                chartView.setCurrentDataSource(contract.getContract() + "." + setting.getPeriod());
                break;
        }

        // Theme defaults to dark and axis to shown when nothing is stored, and the chart model to
        // 0; these are the keys the parameter callbacks write.
        darkTheme = SPUtils.getBoolean("chart_theme", true);
        applyTheme(darkTheme);
        KlineChart.getInstance().setShowAxis(SPUtils.getBoolean("chart_axis", true));
        KlineChart.getInstance().setChartModel(SPUtils.getInt("chart_model", 0).intValue());
        // Every non-index type gets trade mode, and in portrait its divider, favorite area, pager
        // and tabs are coloured for the theme with the same per-type tab rules as onThemeChanged.
        // Index types get index mode and no tab colouring.
        if (chartType != 3 && chartType != 4) {
            chartView.enableTradeMode();

            if (darkTheme) {
                if (!landscape) {
                    tabLine.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_tablayout_line));
                    optionalButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    optionalLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_option));
                    viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_viewpager));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_viewpager));
                    tabTextColors = getResources().getColorStateList(R.color.chart_selector_tab_font);
                    if (chartType == 2 || chartType == 5) {
                        dealTab.setTextColor(tabTextColors);
                        depthTab.setTextColor(tabTextColors);
                    }
                    if (chartType == 1) {
                        dealTab.setTextColor(tabTextColors);
                        depthTab.setTextColor(tabTextColors);
                        introduceTab.setTextColor(tabTextColors);
                    }
                }
            } else {
                if (!landscape) {
                    tabLine.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_tablayout_line_light));
                    optionalButton.setTextColor(ContextCompat.getColor(this, R.color.home_gray));
                    optionalLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    tabTextColors = getResources().getColorStateList(R.color.chart_selector_tab_font_light);
                    if (chartType == 2 || chartType == 5) {
                        dealTab.setTextColor(tabTextColors);
                        depthTab.setTextColor(tabTextColors);
                    }
                    if (chartType == 1) {
                        dealTab.setTextColor(tabTextColors);
                        depthTab.setTextColor(tabTextColors);
                        introduceTab.setTextColor(tabTextColors);
                    }
                }
            }
        } else {
            chartView.enableIndexMode();
        }

        if (setting.getPeriod() < 0) {
            chartView.setChartStyle(1);
        } else {
            chartView.setChartStyle(0);
        }
        timeIntervalText.setText(((TextView) findViewById(ChartViewIds.periodToViewId.get(setting.getPeriod()))).getText());
        if (setting.getMainIndicator().equals("M")) {
            maText.setText(getResources().getText(R.string.chart_main_indicate));
        } else {
            maText.setText(setting.getMainIndicator());
        }
        if (setting.getIndicator().equals("I")) {
            macdText.setText(getResources().getText(R.string.chart_indicate));
        } else {
            macdText.setText(setting.getIndicator());
        }
    }

    /**
     * 点击空白处，收缩主图指标、副图指标、时间间隔、参数设置布局
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, every open panel is closed unless the touch is on its head item or
        // on the panel itself. The event is then dispatched normally, so the tap still reaches the
        // view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (timeIntervalLayout.isSelected() && !isPointInView(timeIntervalLayout, x, y) &&
                    !isPointInView(timeIntervalSettings, x, y)) {
                timeIntervalLayout.setSelected(false);
                timeIntervalSettings.setVisibility(View.GONE);
            }

            if (maLayout.isSelected() && !isPointInView(maLayout, x, y) &&
                    !isPointInView(maSettings, x, y)) {
                maLayout.setSelected(false);
                maSettings.setVisibility(View.GONE);
            }

            if (macdLayout.isSelected() && !isPointInView(macdLayout, x, y) &&
                    !isPointInView(macdSettings, x, y)) {
                macdLayout.setSelected(false);
                macdSettings.setVisibility(View.GONE);
            }

            if (paramLayout.isSelected() && !isPointInView(paramLayout, x, y) &&
                    !isPointInView(paramSettings, x, y)) {
                paramLayout.setSelected(false);
                paramSettings.clearBinding();
            }

        }
        // An exception from normal dispatch is printed and the event reported as not handled, so
        // it does not end the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断x,y坐标是否在某一个view上
     */
    protected boolean isPointInView(View view, int x, int y) {
        // Builds the view's rectangle in screen coordinates from its location and its drawing
        // rect's size. For an unscrolled view at screen position 100, 200 with size 50 by 30, the
        // rectangle runs from 100, 200 to 150, 230; a point on the right or bottom edge counts as
        // outside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect();
        view.getDrawingRect(rect);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect.contains(x, y);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once instead of the default back handling; every other key
        // goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both listeners are static, so the last call from any instance wins, and onStop clears them.
     */
    public void setKLineCallback(OnChangeListener callback) {
        klineCallback = callback;
    }

    public void setKLineListener(RefreshListener refreshListener) {
        klineListener = refreshListener;
    }

    /**
     * Sets the chart theme and settings head colour, then restyles the four panels, head items,
     * arrows and labels. Those drawable and text colour changes happen only on API 21 and above,
     * where Context.getDrawable(int) exists. It ends by closing the parameter panel and clearing
     * its binding when it is open.
     */
    public void applyTheme(boolean darkTheme) {
        if (darkTheme) {
            chartView.setTheme("dark");
            settingsHeadLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chart_params_land));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                timeIntervalSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                maSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                this.macdSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));
                paramSettings.setBackground(getDrawable(R.drawable.chart_settings_row_bg));

                timeIntervalLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                maLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                macdLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));
                paramLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg));

                timeIntervalImage.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                macdImage.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                maImage.setBackground(getDrawable(R.drawable.icon_text_more_dark));
                paramImage.setBackground(getDrawable(R.drawable.icon_text_more_dark));

                timeIntervalText.setTextColor(ContextCompat.getColor(this, R.color.gray_99));
                maText.setTextColor(ContextCompat.getColor(this, R.color.gray_99));
                macdText.setTextColor(ContextCompat.getColor(this, R.color.gray_99));
                paramText.setTextColor(ContextCompat.getColor(this, R.color.gray_99));
            }

        } else {
            chartView.setTheme("light");
            settingsHeadLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.window_background_color));
            tabTextColors = getResources().getColorStateList(R.color.chart_settings_font_light);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                timeIntervalSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                maSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                this.macdSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));
                paramSettings.setBackground(getDrawable(R.drawable.chart_settings_row_item_bg_light));

                timeIntervalLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                maLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                macdLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));
                paramLayout.setBackground(getDrawable(R.drawable.chart_settings_head_item_bg_light));

                timeIntervalImage.setBackground(getDrawable(R.drawable.icon_text_more_light));
                maImage.setBackground(getDrawable(R.drawable.icon_text_more_light));
                macdImage.setBackground(getDrawable(R.drawable.icon_text_more_light));
                paramImage.setBackground(getDrawable(R.drawable.icon_text_more_light));
                timeIntervalText.setTextColor(tabTextColors);
                maText.setTextColor(tabTextColors);
                macdText.setTextColor(tabTextColors);
                paramText.setTextColor(tabTextColors);
            }
        }
        if (paramLayout.isSelected()) {
            paramLayout.setSelected(false);
            paramSettings.clearBinding();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }


    /**
     * Static so it holds no implicit reference to the activity; the weak reference is checked on
     * each message, and one that arrives after the activity is collected is dropped. Codes 1, 2, 3
     * and 5 rerun the spot, futures, index and swap loaders; code 4 clears the shared scrolling
     * flag and notifies klineListener if one is set.
     */
    private static class ChartMessageHandler extends Handler {
        WeakReference<Activity> activityRef;

        ChartMessageHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null) {
                ChartActivity self = (ChartActivity) activity;
                switch (msg.what) {
                    case 1: // Spot
                        self.loadSpotKLine();
                        break;
                    case 2: // Futures
                        self.loadFuturesKLine();
                        break;
                    case 3: // Index
                        self.loadIndexKLine();
                        break;
                    case 4: // Scroll stopped
                        scrolling = false;
                        if (klineListener != null) {
                            klineListener.onRefresh();
                        }
                        break;
                    case 5: // Swap
                        self.loadSwapKLine();
                        break;
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so it no longer points at this destroyed screen.
        instance = null;
    }

}
