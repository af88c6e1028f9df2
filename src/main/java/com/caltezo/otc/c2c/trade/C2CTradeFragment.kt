/*
 * Runs the C2C trading screen, where a buy/sell/order-list tab strip drives a non-swiping pager,
 * with a ticker, a balance header, a filter bar and a full-screen guide pager around it. initViews
 * builds the tabs, attaches a TradeListPresenterImpl to this view and wires the clicks and RxBus
 * events. onLazyLoad then shows the guide and the header and asks the presenter to reload, and the
 * presenter answers through showTicker, showCoin, showBalance and the two count callbacks. Login
 * state from AccountManager gates the order-list tab, the order and publish pages, and the balance
 * header. onLazyUnload detaches the presenter, and onDestroy destroys it and drops the bus
 * subscription.
 */
package com.caltezo.otc.c2c.trade

import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatCompactDecimals
import com.caltezo.core.util.RedPointView
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.StatusBarUtils
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.orouter.ORouter
import com.caltezo.otc.GuidePagerAdapter
import com.caltezo.otc.UserInfoManager
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.ui.trade.UserBalanceContract
import com.caltezo.otc.c2c.ui.trade.TradeListPresenterImpl
import com.caltezo.otc.c2c.ui.trade.view.TradeFilterView
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.otc.common.bean.OtcTabBean
import com.caltezo.otc.common.wiget.C2CIndexTickerSelectView
import com.caltezo.otc.common.wiget.CoinSelectPopupView
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * OTC的页面
 */
class C2CTradeFragment : LazyFragment(), UserBalanceContract.UserBalanceView {
    override fun getLayoutId(): Int = R.layout.fg_c2c_trade

    /**
     * Created in initViews; the nullable calls make filter clicks or lifecycle callbacks before
     * that do nothing.
     */
    var presenter: UserBalanceContract.UserBalancePresenter? = null

    /**
     * 订单列表 tab 上的红点
     */
    lateinit var tabRedPointView: RedPointView
    private var availableBalance = 0.0

    val vp_guide by bindView<ViewPager>(R.id.vp_guide)
    val status_bar by bindView<View>(R.id.status_bar)
    val index_ticker by bindView<C2CIndexTickerSelectView>(R.id.index_ticker)

    val tab_c2c_trade by bindView<TabLayout>(R.id.tab_c2c_trade)
    val vp_c2c by bindView<NoScrollViewPager>(R.id.vp_c2c)
    val rv_otc_order by bindView<RelativeLayout>(R.id.rv_otc_order)
    val iv_add by bindView<ImageView>(R.id.iv_add)
    val iv_guide by bindView<ImageView>(R.id.iv_guide)
    val header by bindView<FrameLayout>(R.id.header)
    val tv_aviable by bindView<TextView>(R.id.tv_aviable)
    val tv_freeze by bindView<TextView>(R.id.tv_freeze)
    val ll_transfer by bindView<LinearLayout>(R.id.ll_transfer)
    val c2c_trade_filter by bindView<TradeFilterView>(R.id.c2c_trade_filter)

    val red_point by bindView<RedPointView>(R.id.red_point)

    // 0买入 1 卖出 2 订单列表
    var tabPosition = 0

    private var coinListPopup: CoinSelectPopupView? = null

    /**
     * 买入、卖出、订单列表三个 tab
     */
    val tabs: List<OtcTabBean> by lazy {
        // The list order is the pager order, so index 0 is buy, 1 is sell and 2 is the order list;
        // onTabSelected, openPublishOrderPage and the bus handler all rely on these fixed
        // positions.
        arrayListOf<OtcTabBean>(
                OtcTabBean(R.string.c2c_order_buy, R.drawable.tab_trade_green, R.drawable.green_line),
                OtcTabBean(R.string.c2c_order_sell, R.drawable.tab_trade_red, R.drawable.red_line),
                OtcTabBean(R.string.order_list, R.drawable.tab_trade_blue, R.drawable.blue_line)
        )
    }

    /**
     * Order matters here: the guide list must be chosen before anything reads guideAdapter, and
     * the tabs must exist before the selection listener and bus events can select them.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        if (IMAccountManager.isLoggedIn()) {
            IMAccountManager.loadConversations()//加载聊天记录
            Log.d("ImChat", "loadAllMessages")
        }
        adjustStatusBarHeight()
        presenter = TradeListPresenterImpl()
        presenter?.attachView(this)

        updateGuideImage()

        // 越南语使用越南版引导图
        val currentLanguage = Locale.getDefault().language
        // Any language code starting with "vi" gets the Vietnamese images, and every other locale
        // gets the default set; guideAdapter later reads this field with !!, so it must be set
        // first.
        currentGuideList = if (currentLanguage.startsWith("vi")) {
            guideListVietnam
        } else {
            guideList
        }

        pagerAdapter = TradePagerAdapter(childFragmentManager, this)
        vp_c2c.adapter = pagerAdapter
        // With three pages and a limit of three, every page stays within the off-screen range, so
        // switching tabs never recreates a page.
        vp_c2c.offscreenPageLimit = tabs.size

        tabs.forEach {
            val tab = tab_c2c_trade.newTab()
            // The view is not attached to the TabLayout here, because assigning it as the tab's
            // customView places it.
            val tabView = LayoutInflater.from(activity).inflate(R.layout.item_c2c_tab_new, tab_c2c_trade, false)
            // The bean is stored as the tag so the click listener can find this tab's index again
            // with tabs.indexOf.
            tabView.tag = it
            tab.customView = tabView

            val tvTabName = (tabView.findViewById<TextView>(R.id.tv_tab_c2c))

            if (it.txtId == R.string.order_list) {
                // Only the order-list tab has this red point, and it is assigned only here, so
                // showTradingOrderCount must not run before initViews.
                tabRedPointView = tabView.findViewById<RedPointView>(R.id.tab_red_point)
                tabRedPointView.setVisibility(View.VISIBLE)
            }

            tvTabName?.text = resources.getText(it.txtId)
            tvTabName?.setTextColor(activity.resources.getColorStateList(it.textColorResId));
            tabView.findViewById<View>(R.id.view_c2c_line)?.setBackgroundResource(it.lineBgResId)
            tab.customView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(p0: View?): Boolean {
                    return false
                }
            })
            // Clicks are handled here so that the order-list tab can first check login; a
            // logged-out user is sent to the login route and the current tab stays selected.
            tab.customView?.setOnClickListener {
                val item = it.tag as OtcTabBean
                if (item.txtId == R.string.order_list) {
                    // 未登录时先去登录，登录后才能进入订单列表
                    if (AccountManager.getInstance()
                                    .isLoggedIn()) {
                        var tabPos = tabs.indexOf(item)
                        tab_c2c_trade.getTabAt(tabPos)?.select()
                    } else {
                        navigateToLogin()
                    }
                } else {
                    var tabPos = tabs.indexOf(item)
                    tab_c2c_trade.getTabAt(tabPos)?.select()
                }
            }
            tab_c2c_trade.addTab(tab)
        }
        //添加 Tab 选中的监听
        tab_c2c_trade.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selection is the single place that syncs state: it stores the position, jumps
                // the pager without animation, refreshes the header and hides the filter on the
                // order-list page.
                tabPosition = tab!!.position
                vp_c2c.setCurrentItem(tab.position, false)
                refreshHeaderVisibility()
                c2c_trade_filter.visibility = if (tab.position == 2) View.GONE else View.VISIBLE

            }
        })
        // 默认选中第一个
        tab_c2c_trade.setScrollPosition(0, 0f, true)

        // Opens the order page with order_type 0, and only for a logged-in user.
        rv_otc_order.setOnClickListener {
            runWithLogin {
                ORouter.create(activity)
                        .put("order_type", 0)
                        .nav("otc_order")
            }
        }
        // false means the popup picks the digital coin and not the legal currency.
        index_ticker.setSymbolClick { showCoinList(false) }
        iv_add.setOnClickListener { runWithLogin { openPublishOrderPage() } }
        // Logged-in users go to the guide page; logged-out users get the in-page guide pager
        // forced open, even if it was shown before.
        iv_guide.setOnClickListener {
            if (AccountManager.getInstance().isLoggedIn()) {
                ORouter.create(activity).nav("c2c_guide")
            } else {
                updateGuideVisibility(true)
            }
        }
        ll_transfer.setOnClickListener { openAssetTransferPage() }
        c2c_trade_filter.setClickCallBack { presenter?.refresh() }
        // Disposing first means that running initViews again keeps only one live subscription.
        busDisposable?.dispose()
        // Selecting a tab fires onTabSelected, so change_to_buy moves the pager to buy (0) and a
        // successful publish moves it to the order list (2).
        busDisposable = RxBus.observe("event_c2c_publish_order_success", "event_c2c_change_to_buy")
                .subscribe(Consumer<String> {
                    when (it) {
                        "event_c2c_change_to_buy" -> tab_c2c_trade.getTabAt(0)?.select()
                        "event_c2c_publish_order_success" -> tab_c2c_trade.getTabAt(2)?.select()
                    }
                })
    }

    private fun updateGuideImage() {
        // Only an exact "zh" language code gets the Chinese icon, and every other locale gets the
        // English one.
        iv_guide.setImageResource(if (Locale.getDefault().language == "zh") R.drawable.icon_guide_zh else R.drawable.icon_guide_en)
    }


    private fun refreshHeaderVisibility() {
        // The balance header shows only on the sell tab for a logged-in user, so tabPosition 1
        // while logged out still hides it.
        header.visibility = if (tabPosition == 1 && AccountManager.getInstance().isLoggedIn()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Runs the action right away when logged in, and otherwise opens the login route and drops the
     * action.
     */
    private fun runWithLogin(action: () -> Unit) {
        if (AccountManager.getInstance().isLoggedIn()) {
            action()
        } else {
            navigateToLogin()
        }
    }

    private fun navigateToLogin() {
        ORouter.create(activity).nav("login")
    }

    private fun updateGuideVisibility(forceShow: Boolean = false) {
        // The guide shows when forced, or when the user is logged out and the c2c_guide flag is
        // unset. Because the flag is then stored as true, the automatic show happens once.
        if (forceShow || (!AccountManager.getInstance().isLoggedIn() && !SPUtils.getBoolean(
                        "c2c_guide",
                        false
                ))
        ) {
            // The first read here builds the lazy guideAdapter from currentGuideList.
            if (vp_guide.adapter == null) {
                vp_guide.adapter = guideAdapter
            }
            vp_guide.setCurrentItem(0, false)
            vp_guide.visibility = View.VISIBLE

            SPUtils.put("c2c_guide", true)
        } else {
            vp_guide.visibility = View.GONE
        }
    }

    private fun advanceGuide(pageNum: Int) {
        // With the seven-image lists, pages 0 to 5 advance one step, and the callback from page 6
        // hides the guide.
        if (pageNum < currentGuideList!!.size - 1) {
            vp_guide.setCurrentItem(pageNum + 1, false)
        } else {
            hideGuide()
        }
    }

    private fun hideGuide() {
        vp_guide.visibility = View.GONE
        // Resetting to page 0 makes a later show start from the first image.
        vp_guide.setCurrentItem(0, false)
    }

    private fun openAssetTransferPage() {
        ORouter.create(activity)
                .put("asset_transfer_type", 4)
                .nav("assets_transfer")
    }

    private fun adjustStatusBarHeight() {
        // On older versions the status-bar spacer keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar?.run {
                val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
                // The view fills the width and is as tall as the system status bar.
                layoutParams = AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
            }
        }
    }

    private fun showCoinList(isLegal: Boolean) {
        // Each call builds a new popup and replaces the reference, so onLazyUnload can dismiss
        // only the most recent one.
        coinListPopup = CoinSelectPopupView(activity)
        coinListPopup?.showCoinList(index_ticker, isLegal, 123) {
            // The chosen symbol updates the shared C2CTradeConfig, either the legal or the digital
            // currency depending on isLegal.
            if (isLegal) C2CTradeConfig.setLegalBySymbol(it)
            else C2CTradeConfig.setDigitalBySymbol(it)
        }
    }

    private fun openPublishOrderPage() {
        // Only the sell page (item 1) publishes a sell order; the buy and order-list pages both
        // publish a buy order.
        val type = if (vp_c2c.currentItem == 1) {
            "type_sell"
        } else {
            "type_buy"
        }
        ORouter.create(activity).put("type", type).nav("c2c_publish_order_page")
    }

    /**
     * Runs each time the lazy fragment becomes visible, so the guide check, header state,
     * presenter data and filter views are refreshed on every visit.
     */
    override fun onLazyLoad() {
        updateGuideVisibility()
        refreshHeaderVisibility()
        presenter?.reload()
        c2c_trade_filter.updateViews()
    }

    /**
     * Detaching stops presenter callbacks to this view while it is hidden, and any open coin popup
     * is closed.
     */
    override fun onLazyUnload() {
        UserInfoManager.init()
        presenter?.detachView()
        coinListPopup?.dismissPopup()
    }

    override fun showTicker(data: IndexTickerResp) {
        index_ticker.setOtcTicker(data)
    }

    override fun showCoin(coin: OtcCoin) {
        // Any exception from setting the coin is printed and ignored, so the screen keeps running.
        try {
            index_ticker.setOtcCoin(coin)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showTickerLoading() {
        index_ticker.showPlaceholderPrice()
    }

    override fun showBalance(currencySymbol: String, data: C2CUserBalanceResp) {
        // When the fragment is not added, the balance update is skipped, because activity may be
        // null then.
        if (isAdded) {
            // The decimal scale for both amounts comes from the currency symbol the presenter
            // passes in, while the unit text comes from the configured digital base currency.
            var scale = C2CTradeConfig.getBaseScale(currencySymbol)
            availableBalance = data.available
            tv_aviable.text = activity?.getString(
                    R.string.c2c_aviable_num,
                    data.available.formatCompactDecimals(scale),
                    C2CTradeConfig.digitalBaseCurrency.uppercase()
            )
            tv_freeze.text = activity?.getString(
                    R.string.c2c_freeze_num,
                    data.hold.formatCompactDecimals(scale),
                    C2CTradeConfig.digitalBaseCurrency.uppercase()
            )
        }
    }

    override fun showNewOrderCount(count: Int) {
        // The new-order count goes to the page-level red point, while showTradingOrderCount writes
        // to the order-list tab's red point.
        red_point?.setNum(count);
    }

    override fun showTradingOrderCount(count: Int) {
        tabRedPointView.setNum(count)
    }

    /**
     * The presenter is destroyed and the RxBus and SubHelper subscriptions released before
     * super.onDestroy, so no callback reaches this fragment afterwards.
     */
    override fun onDestroy() {
        presenter?.destroy()
        SubHelper.unsubscribe(this)
        busDisposable?.dispose()
        busDisposable = null
        super.onDestroy()
    }

    /**
     * Built on first use from currentGuideList; its two callbacks either move to the next page or
     * close the guide.
     */
    val guideAdapter by lazy {
        GuidePagerAdapter(activity, currentGuideList!!, { advanceGuide(it) },
                { hideGuide() })
    }

    /**
     * The default and Vietnamese lists hold the same number of images, so advanceGuide finishes
     * after the same count either way.
     */
    private val guideList: ArrayList<Int> by lazy {
        arrayListOf<Int>(R.drawable.img_fiat_to_token_guide1,
                R.drawable.img_fiat_to_token_guide2_1,
                R.drawable.img_fiat_to_token_guide2_2,
                R.drawable.img_fiat_to_token_guide2_3,
                R.drawable.img_fiat_to_token_guide2_4,
                R.drawable.img_fiat_to_token_guide3,
                R.drawable.img_fiat_to_token_guide4)
    }

    //越南
    private val guideListVietnam: ArrayList<Int> by lazy {
        arrayListOf<Int>(R.drawable.img_fiat_to_token_guide1_vi,
                R.drawable.img_fiat_to_token_guide2_1_vi,
                R.drawable.img_fiat_to_token_guide2_2_vi,
                R.drawable.img_fiat_to_token_guide2_3_vi,
                R.drawable.img_fiat_to_token_guide2_4_vi,
                R.drawable.img_fiat_to_token_guide3_vi,
                R.drawable.img_fiat_to_token_guide4_vi)
    }

    /**
     * Set once in initViews to one of the two lists and read by guideAdapter and advanceGuide.
     */
    private var currentGuideList:ArrayList<Int>? = null
    private var pagerAdapter: TradePagerAdapter? = null
    /**
     * Holds the single RxBus subscription from initViews until onDestroy disposes it.
     */
    private var busDisposable: Disposable? = null

    companion object
}
