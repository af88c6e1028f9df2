/*
 * Hosts the spot trading screen: a two-page ViewPager kept in step with a TabLayout of custom
 * buttons, plus a side drawer menu and a search shortcut. Navigation requests arrive as
 * ChangePageEvent on RxBus; the fragment picks a page and re-posts the request as TypeCountEvent
 * and SymbolSystemEvent for the pages to consume. Login, logout and account-change events send the
 * screen back to the first tab. The presenter is attached in initViews, reloaded in onLazyLoad and
 * detached in onLazyUnload, and onDestroy cancels the subscriptions grouped under subscriberTag,
 * clears the data managers' callbacks and destroys the presenter.
 */
package com.caltezo.okex.ui.spot

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.config.require
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.kyc.KycManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isSpotFragmentEnabled
import com.caltezo.okex.config.reportHomeFeatureDisabled
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.ui.spot.buysell.event.SymbolSystemEvent
import com.caltezo.okex.ui.spot.buysell.event.TypeCountEvent
import com.caltezo.okex.ui.spot.buysell.manager.DepthManager
import com.caltezo.okex.ui.spot.buysell.manager.TickerManager
import com.caltezo.okex.ui.spot.buysell.manager.UnsettledOrderManager
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryActivity
import com.caltezo.okex.ui.spot.orderhistory.OrderHistoryFragment
import com.caltezo.okex.ui.spot.view.DrawerDialog
import com.caltezo.okex.ui.spot.view.SpotMenuView
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * Implements SpotContract.View2 so the presenter can drive it back through showTab, openLogin and
 * openLeverage.
 */
class SpotFragment : LazyFragment(), SpotContract.View2 {
    override fun getLayoutId(): Int = R.layout.fg_spot
    /**
     * Order matters: the adapter is set before any listener, the tabs are built before the
     * pager-to-tab listener is added, and the presenter is attached only after every view is
     * wired.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        vp_spot.adapter = adapter
        vp_spot.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every page switch hides the soft keyboard and posts the "event_spot_clear_focus"
            // string to RxBus subscribers.
            override fun onPageSelected(position: Int) {
                hideKeyboard(OKexApp.appContext, this@SpotFragment.view)
                RxBus.post("event_spot_clear_focus")
            }
        })
        // Builds one custom tab per title in tabs, storing the index in the view's tag so the
        // shared click handler can recover the position.
        tabs.forEachIndexed { index, _ ->
            val customTab = tab_type.newTab()
            val tabView = activity.layoutInflater.inflate(R.layout.fg_market_button, null)
            tabView.tag = index
            customTab.customView = tabView
            // The click listener on the custom view handles taps itself: position 1 is not
            // selected directly but left to presenter.loadData(), whose results come back through
            // the View2 callbacks, while other positions are selected at once.
            customTab.customView?.setOnClickListener {
                val position = it.tag as Int
                if (position == 1) {
                    presenter.loadData()
                } else {
                    tab_type.getTabAt(position)?.select()
                }
            }
            val button = tabView.findViewById<TextView>(R.id.market_btn)
            button.text = tabs[index]
            // Index 0 gets a left-rounded background and every other index a right-rounded one, so
            // two tabs look like one segmented control.
            if (index == 0) {
                button.setBackgroundResource(com.caltezo.okex.R.drawable.bg_btn_radius_4_left)
            } else {
                button.setBackgroundResource(com.caltezo.okex.R.drawable.bg_btn_radius_4_right)
            }
            tab_type.addTab(customTab)
        }

        // Pager swipes update the tab indicator here, and the tab listener below moves the pager,
        // giving two-way sync.
        vp_spot.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_type))
        tab_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Assumes the tab is non-null; moves the pager without animation and hides the search
            // icon on the second tab when isSpotFragmentEnabled is false for this fragment.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                vp_spot.setCurrentItem(tab!!.position, false)
                iv_search_icon.visibility = if (tab.position == 1 && !isSpotFragmentEnabled(this@SpotFragment)) View.GONE else View.VISIBLE
            }
        })

        //更改页面
        RxBus.ofType(ChangePageEvent::class.java)
                .subscribe(object : RxBus.EventCallback<ChangePageEvent>(subscriberTag) {
                    override fun onEvent(event: ChangePageEvent) {
                        handleChangePage(event)
                    }

                }
                )

        //订阅登陆事件
        RxBus.ofEvents("ev_account_login", "ev_account_logout", "ev_account_change")
            .subscribe(object : RxBus.EventCallback<String>(subscriberTag) {
                override fun onEvent(msg: String) {
                    // Any account event returns the screen to the first tab.
                    tab_type.getTabAt(0)?.select()
                }
            })

        // Each tap builds a new SpotMenuView and DrawerDialog and overwrites drawerDialog, so the
        // menu callbacks below dismiss the most recently shown drawer.
        view_list.setOnClickListener {
            val spotMenu = SpotMenuView(activity)
            // The margin description entry is hidden when HomeFeatures reports the feature
            // disabled.
            reportHomeFeatureDisabled(HomeFeatures) {
                enabled ->
                if (!enabled) {
                    spotMenu.tv_margin_desc.visibility = View.GONE
                }
            }
            spotMenu.setListener(object : SpotMenuView.Listener {
                override fun onMarginDescClick() {
                    ORouter.create(activity)
                            .put("url", "KEY_MARGIN_DESC_URL".require<String>())
                            .nav("web")
                }

                // The first tab ("1") sends transfer type 1 with the base currency taken from
                // pairSystemOne's symbol, for example "btc_usdt" becomes "BTC"; the second tab
                // ("2") sends type 5 with pairSystemOther's productId. Both !! require the pair to
                // be loaded, otherwise they throw.
                override fun onTransferClick() {
                    if (ensureLoggedIn()) {
                        when (tradeType) {
                            "1" -> {
                                ORouter.create(activity)
                                        .put("asset_transfer_type", 1)
                                        .put("asset_transfer_currency_name", CoinPairsManager.pairSystemOne?.symbol!!.split("_")[0].uppercase())
                                        .put("asset_transfer_currency_id", CoinPairsManager.pairSystemOne?.baseCurrency!!)
                                        .nav("assets_transfer")
                            }
                            "2" -> {
                                ORouter.create(activity)
                                        .put("asset_transfer_type", 5)
                                        .put("asset_product_id", CoinPairsManager.pairSystemOther?.productId!!)
                                        .nav("assets_transfer")
                            }
                        }
                    }
                    // The drawer is dismissed whether or not the login check passed, after any
                    // login screen has been opened.
                    drawerDialog?.dismissAllowingStateLoss()
                }

                override fun onCloseClick() {
                    drawerDialog?.dismissAllowingStateLoss()
                }

                override fun onUnsettlementClick() {
                    if (ensureLoggedIn()) {
                        OrderHistoryActivity.start(activity, OrderHistoryFragment.unsettledType(), tradeType)
                    }
                    drawerDialog?.dismissAllowingStateLoss()
                }

                override fun onHistoryClick() {
                    if (ensureLoggedIn()) {
                        OrderHistoryActivity.start(activity, OrderHistoryFragment.historyType(), tradeType)
                    }
                    drawerDialog?.dismissAllowingStateLoss()
                }

                override fun onBillClick() {
                    if (ensureLoggedIn()) {
                        when (tradeType) {
                            "1" -> ORouter.create(activity)
                                    .put("origin", 0)
                                    .nav("spot_leverage_bill")
                            "2" -> ORouter.create(activity)
                                    .put("origin", 2)
                                    .nav("spot_leverage_bill")
                        }
                    }
                    drawerDialog?.dismissAllowingStateLoss()
                }

            })
            drawerDialog = DrawerDialog()
            drawerDialog?.setContent(spotMenu)
            drawerDialog?.show(childFragmentManager, "drawer")
        }

        presenter.attachView(this)

        //币币搜索页面跳转
        iv_search_icon.setOnClickListener {
            ORouter.create(activity)
                    .put("origin", 0)
                    .nav("currency_search")
        }
    }

    /**
     * The token, sell and buy routes all show page 0 with type "1", and the leverage route shows
     * page 1 with type "2". Sell and buy write tradeMode into the event's bundle before
     * sendTradeMode reads it, while token and leverage pass on whatever tradeMode the bundle
     * already holds.
     */
    private fun handleChangePage(event: ChangePageEvent) {
        when (event.nav) {
            "main/spot/token" -> {
                vp_spot.setCurrentItem(0, false)
                sendTradeMode(event, "1")
            }
            "main/spot/sell" ->{
                vp_spot.setCurrentItem(0, false)
                event.bundle.putString("tradeMode","1")
                sendTradeMode(event, "1")
            }
            "main/spot/buy" -> {
                vp_spot.setCurrentItem(0, false)
                event.bundle.putString("tradeMode","0")
                sendTradeMode(event, "1")
            }
            "main/spot/leverage" -> {
                vp_spot.setCurrentItem(1, false)
                sendTradeMode(event, "2")
            }
        }
    }

    /**
     * tradeMode "0" posts TypeCountEvent(type, 1) and "1" posts TypeCountEvent(type, 2); a missing
     * or other value posts nothing. For example, "main/spot/buy" with symbol "eth_usdt" posts
     * TypeCountEvent("1", 1) and then SymbolSystemEvent("eth_usdt", 1, "1").
     */
    private fun sendTradeMode(event: ChangePageEvent, type: String) {
        when (event.bundle.getString("tradeMode")) {
            "0" -> RxBus.postEvent(TypeCountEvent(type, 1))
            "1" -> RxBus.postEvent(TypeCountEvent(type, 2))
        }

        if(!event.bundle.getString("symbol").isNullOrEmpty()) {
            RxBus.postEvent(SymbolSystemEvent(event.bundle.getString("symbol"),1,type))
        }
    }

    /**
     * Opens the login route and returns false for a logged-out user, so callers skip the guarded
     * action.
     */
    private fun ensureLoggedIn(): Boolean {
        val accountManager = AccountManager.getInstance()
        if (!accountManager.isLoggedIn) {
            ORouter.create(activity).nav("login")
            return false
        }
        return true
    }

    override fun showTab(position: Int) {
        vp_spot.setCurrentItem(position, false)
    }

    override fun openLogin() {
        ORouter.create(activity).nav("login")
    }

    /**
     * Sets offscreenPageLimit to count minus one so every page stays alive; with two pages the
     * limit is 1. The pair cache is reset before the leverage check and the presenter reload.
     */
    override fun onLazyLoad() {
        adapter.canLoadLazy()
        vp_spot.offscreenPageLimit = adapter.count - 1

        CoinPairsManager.resetCache()
        checkShowLeverage()
        presenter.reload()
        // This subscription is registered under the fragment and the "ws" tag, not subscriberTag.
        // On "ev_ws_open_v2" unsettled orders refresh only for a logged-in user, while tickers
        // always refresh; "ev_account_change" refreshes tickers only.
        RxBus.ofEvents("ev_ws_open_v2", "ev_account_change").subscribe(object : RxBus.EventCallback<String>(this@SpotFragment, "ws") {
            override fun onEvent(msg: String?) {
                msg?.let {
                    when (it) {
                        "ev_ws_open_v2" -> {
                            val accountManager = AccountManager.getInstance()
                            if (accountManager.isLoggedIn) {
                                UnsettledOrderManager.refresh()
                            }
                            TickerManager.refresh()
                        }
                        "ev_account_change" -> TickerManager.refresh()
                    }
                }
            }
        })
    }

    override fun onLazyUnload() {
        presenter.detachView()
    }

    /**
     * Teardown runs before super.onDestroy: loading dialog, tagged subscriptions, manager
     * callbacks, the KYC subscription, then the presenter.
     */
    override fun onDestroy() {
        dismissLoading()
        SubHelper.cancel(subscriberTag)

        DepthManager.clearCallbacks()
        TickerManager.clearCallbacks()
        UnsettledOrderManager.clearCallbacks()

        KycManager.unsubscribe()

        presenter.destroy()
        super.onDestroy()
    }

    /**
     * Exceptions from dismiss are caught and printed, so onDestroy continues its teardown.
     */
    fun dismissLoading() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Views are looked up by id on first access and are valid only once the layout exists.
     */
    val appbar by bindView<AppBarView>(R.id.appbar)
    val tab_type by bindView<TabLayout>(R.id.tab_type)
    val iv_search_icon by bindView<ImageView>(R.id.iv_search_icon)
    val view_list by bindView<View>(R.id.view_list)
    val vp_spot by bindView<ViewPager>(R.id.vp_spot)
    /**
     * Created on first use in initViews with the child fragment manager, so the pages belong to
     * this fragment.
     */
    val adapter by lazy { SpotPagerAdapter(childFragmentManager, this) }
    val tabs by lazy { arrayListOf(resources.getString(R.string.spot_normal), resources.getString(R.string.trade_margin)) }
    val presenter: SpotContract.Presenter = SpotPresenter()
    private var loadingDialog: OkexDialog? = null
    /**
     * A unique identity object that groups the RxBus subscriptions so SubHelper.cancel can drop
     * them together.
     */
    private val subscriberTag = Any()
    private var drawerDialog: DrawerDialog? = null
    /**
     * Derived from the selected tab: position 0 gives "1", and any other position, including -1
     * when no tab is selected, gives "2".
     */
    val tradeType: String
        get() = if (tab_type.selectedTabPosition == 0) "1" else "2"

    /**
     * When the feature is enabled the tab switcher replaces the app bar; when disabled the app bar
     * returns, the tabs are hidden and the pager is forced to page 0, leaving the second page
     * unreachable from the tabs.
     */
    private fun checkShowLeverage() {
        reportHomeFeatureDisabled(HomeFeatures) { enabled ->
            if (enabled) {
                appbar.visibility = View.GONE
                tab_type.visibility = View.VISIBLE
            } else {
                appbar.visibility = View.VISIBLE
                tab_type.visibility = View.GONE

                vp_spot.currentItem = 0
            }
        }
    }

    /**
     * Called by the presenter to open the "open_leverage" route.
     */
    override fun openLeverage() {
        ORouter.create(activity)
                .nav("open_leverage")
    }
}
