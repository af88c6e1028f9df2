/*
 * Shows a two-tab futures screen, delivery first and swap second, in a ViewPager, and can drop the
 * swap tab based on a switch fetched from the server at startup. initViews fills the titles and
 * requests that switch. Only after the reply or failure does setupPager bind the adapter, build
 * custom tabs, link tabs and pager both ways, and subscribe to ChangePageEvent for routed
 * navigation. The "more" button opens a drawer menu whose entries and click handling depend on the
 * selected tab and the login state. onDestroy dismisses the drawer, clears order-manager callbacks
 * and disposes the event subscription.
 */
package com.caltezo.okex.ui.futures.page

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.SwapSwitchBean
import com.caltezo.biz.bean.SwapSwitchRequest
import com.caltezo.biz.bean.SwapSwitchResponse
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swap.settings.SwapViewConfig
import com.caltezo.biz.util.AesDecryptor
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.ActivityNavigator
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.hideKeyboard
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.futures.pager.FuturesPagerAdapter
import com.caltezo.okex.ui.futures.event.TradeTypeFilter
import com.caltezo.okex.ui.futures.menu.history.FuturesOrderHistoryActivity
import com.caltezo.okex.ui.futures.menu.liquidation.v2.LiquidationActivity
import com.caltezo.okex.ui.futures.menu.settings.FuturesSettingsActivity
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.ui.spot.buysell.manager.FuturesOrderManager
import com.caltezo.okex.ui.swap.menu.history.SwapFuturesOrderHistoryActivity
import com.caltezo.okex.ui.swap.menu.liquidation.v2.SwapLiquidationActivity
import com.caltezo.okex.ui.swap.menu.settings.SwapFuturesSettingsActivity
import com.caltezo.okex.wiget.drawer.DrawerItem
import com.caltezo.okex.wiget.drawer.DrawerMenuDialog
import com.caltezo.okex.wiget.drawer.DrawerType
import com.caltezo.okex.wiget.drawer.DrawerType.*
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

class FuturesPageFragment : LazyFragment() {

    override fun getLayoutId(): Int = R.layout.fg_futures_page

    val appbar: AppBarView by bindView(R.id.appbar)
    val tab_type: TabLayout by bindView(R.id.tab_type)
    val mMore: ImageView by bindView(R.id.more)
    val iv_search_page: ImageView by bindView(R.id.iv_search_page)

    /**
     * Built lazily with the child fragment manager, so the adapter is created on first access, in
     * setupPager or onLazyLoad, whichever runs first.
     */
    val mAdapter: FuturesPagerAdapter by lazy { FuturesPagerAdapter(childFragmentManager, this) }
    val mViewPager: ViewPager by bindView(R.id.vp_futures_page)
    /**
     * Index 0 is always the delivery title and index 1 the swap title. Removing index 1 leaves a
     * single-tab mode that handleChangePage detects through size == 1.
     */
    val titles = arrayListOf<String>()
    /**
     * Holds the ChangePageEvent subscription created in setupPager and disposed in onDestroy. It
     * stays null if setupPager never ran.
     */
    private var disposable : Disposable?= null

    override fun initViews(view: View, savedInstanceState: Bundle?) {

        // The order of these two adds is relied on by removeAt(1), by the tab background choice
        // and by the position checks for the search icon and the menu type.
        titles.add(resources.getString(R.string.futures_delivery))
        titles.add(resources.getString(R.string.swap_futures))

        // 请求是否显示永续合约
        ServiceManager.getService(SwapApiService::class.java).getSwapSwitch(SwapSwitchRequest("com.caltezo.okex"))
            .subscribe(object : HttpCallback<BaseResp<SwapSwitchResponse>>(this) {
                // A failed request still builds the pager, with both titles kept, so the swap tab
                // stays visible.
                override fun onFail(e: HttpException): Boolean {
                    setupPager()
                    return false
                }

                override fun onResponse(resp: BaseResp<SwapSwitchResponse>?): Boolean {
                    val data = resp?.data
                    // The switch payload is used only when its bundleId equals this package
                    // string. Otherwise the code falls through to setupPager with both tabs.
                    if ("com.caltezo.okex" == data?.bundleId) {
                        // The info field is decrypted and parsed as SwapSwitchBean JSON. Only a
                        // swap.isHidden value equal to the string "1" removes the swap title. A
                        // null bean, a null swap section or any other value keeps both tabs.
                        val switchInfo = AesDecryptor.getInstance().decrypt(data?.info)
                        if ("1" == JSON.parseObject(switchInfo, SwapSwitchBean::class.java)?.swap?.isHidden) {
                            titles.removeAt(1)
                        }
                    }

                    // Both callbacks end in setupPager, so the tabs are built once the request
                    // settles either way.
                    setupPager()
                    return true
                }
            })
    }

    private fun setupPager() {
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Changing pages hides the soft keyboard and broadcasts a clear-focus event so input
            // fields on the pages drop focus.
            override fun onPageSelected(position: Int) {
                hideKeyboard(OKexApp.appContext, view)
                RxBus.send("event_futures_clear_focus")
            }
        })
        // Builds one custom tab per title. For two titles, tab 0 gets the left-rounded background
        // and tab 1 the right-rounded one. With the swap tab removed, only the left-rounded
        // delivery tab is shown.
        titles.forEachIndexed { index, title ->
            val tab = tab_type.newTab()
            var view = activity.layoutInflater.inflate(R.layout.fg_market_button, null)
            // The index is stored as the tag so the click listener below can select the matching
            // tab. The custom view consumes the click itself.
            view.tag = index
            tab.customView = view
            tab.customView?.setOnClickListener {
                tab_type.getTabAt(it.tag as Int)?.select()
            }
            view.findViewById<TextView>(R.id.market_btn).text = title

            if (index == 0) view.findViewById<TextView>(R.id.market_btn).setBackgroundResource(R.drawable.bg_btn_radius_4_left)
            else view.findViewById<TextView>(R.id.market_btn).setBackgroundResource(R.drawable.bg_btn_radius_4_right)

            tab_type.addTab(tab)
        }
        // This listener syncs the tabs to pager swipes, while the tab listener below moves the
        // pager on tab taps. Together they keep both in step.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_type))
        tab_type.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Jumps without animation. The search icon is shown only for position 0, the
                // delivery tab.
                mViewPager.setCurrentItem(tab!!.position, false)
                if (tab.position != 0)
                    iv_search_page.visibility = View.GONE
                else iv_search_page.visibility = View.VISIBLE
            }
        })

        // The subscription starts only after the switch request settles, so a ChangePageEvent sent
        // earlier is not handled here.
        disposable = RxBus.observe(ChangePageEvent::class.java)
            .subscribe {
                handleChangePage(it)
            }
    }

    /**
     * With only one tab, every event lands on page 0 with the "futures_trade" filter, whatever its
     * nav. For example, "main/futures/swap/order" opens delivery trade.
     */
    private fun handleChangePage(event: ChangePageEvent) {
        if (titles.size == 1) {
            mViewPager.setCurrentItem(0, false)
            RxBus.post(TradeTypeFilter("futures_trade"))
            return
        }
        // With two tabs, the swap paths go to page 1 with a swap_ filter and the other paths go to
        // page 0 with a futures_ filter. The page is switched before the filter is posted. Unknown
        // nav values change nothing.
        when (event.nav) {
            "main/futures/order" -> {
                mViewPager.setCurrentItem(0, false)
                RxBus.post(TradeTypeFilter("futures_order"))
            }
            "main/futures/trade" -> {
                mViewPager.setCurrentItem(0, false)
                RxBus.post(TradeTypeFilter("futures_trade"))
            }
            "main/futures/swap/position" -> {
                mViewPager.setCurrentItem(1, false)
                RxBus.post(TradeTypeFilter("swap_position"))

            }
            "main/futures/position" -> {
                mViewPager.setCurrentItem(0, false)
                RxBus.post(TradeTypeFilter("futures_position"))
            }
            "main/futures/swap/order" -> {
                mViewPager.setCurrentItem(1, false)
                RxBus.post(TradeTypeFilter("swap_order"))
            }

            "main/futures/swap/trade" -> {
                mViewPager.setCurrentItem(1, false)
                RxBus.post(TradeTypeFilter("swap_trade"))
            }
        }
    }

    override fun initListeners() {
        mMore.setOnClickListener {
            // The menu to open is chosen from the tab selected at click time.
            when (currentFuturesType()) {
                "delivery_futures" -> {
                    showDeliveryMenu()
                }
                "swap_futures" -> {
                    showSwapMenu()
                }
            }

        }

        iv_search_page.setOnClickListener {
            ORouter.create(activity).put("origin", 1).nav("currency_search")
        }
    }

    /**
     * Builds the mixed list in which plain strings act as section headers and DrawerItem entries
     * carry a DrawerType. Logged-out users see only the overview under the futures header, plus
     * the tools header and K-line. A new DrawerMenuDialog replaces the menu reference on each
     * call.
     */
    private fun showSwapMenu() {
        // menuItems is shared with showDeliveryMenu, so it is cleared before refilling.
        menuItems.clear()
        menuItems.add(getString(R.string.futures))
        val accountManager = AccountManager.getInstance()
        val isLoggedIn = accountManager.isLoggedIn
        if (isLoggedIn) {// 已登录
            menuItems.add(DrawerItem(getString(R.string.futures_account_equity), SWAP_ACCOUNT_EQUITY))
            menuItems.add(DrawerItem(getString(R.string.futures_order_history), SWAP_HISTORY_ORDER))
            menuItems.add(DrawerItem(getString(R.string.futures_trading), SWAP_FUTURES_BILL))
            menuItems.add(DrawerItem(getString(R.string.futures_menu_Liquidation), SWAP_LIQUIDATION))
            menuItems.add(DrawerItem(getString(R.string.swap_menu_settle_account), SWAP_SETTLE_ACCOUNT))
            menuItems.add(DrawerItem(getString(R.string.futures_menu_overview), SWAP_MARKET_OVERVIEW))
            menuItems.add(DrawerItem(getString(R.string.futures_menu_settings), SWAP_FUTURES_SETTING))
            menuItems.add(DrawerItem(getString(R.string.swap_menu_position), SWAP_POSITION_INTRO))

        } else {// 未登录
            menuItems.add(DrawerItem(getString(R.string.futures_menu_overview), SWAP_MARKET_OVERVIEW))
        }
        menuItems.add(getString(R.string.futures_menu_tools))
        menuItems.add(DrawerItem(getString(R.string.futures_menu_kline), SWAP_KLINE))

        menu = DrawerMenuDialog()
        menu?.setItems(menuItems)

        menu?.setItemClickListener {
            handleDrawerClick(it)
        }
        menu?.show(childFragmentManager, "swap_futures_drawer")
        menu?.setTitle(getString(R.string.swap_futures))
        // Broadcasts the clear-focus event so the page's input fields lose focus while the drawer
        // is open.
        RxBus.send("event_futures_clear_focus")
    }

    /**
     * Position 0 maps to delivery. Any other value maps to swap, including -1, which TabLayout
     * returns when no tab is selected.
     */
    private fun currentFuturesType() = if (0 == tab_type.selectedTabPosition) "delivery_futures" else "swap_futures"

    /**
     * Logged in, the list is: account header, equity, futures header, overview, order history,
     * bill, delivery history, liquidation, settings, tools header, K-line, calculator. Logged out,
     * only the futures header, overview, tools header, K-line and calculator remain.
     */
    private fun showDeliveryMenu() {
        menuItems.clear()
        val accountManager = AccountManager.getInstance()
        val isLoggedIn = accountManager.isLoggedIn
        if (isLoggedIn) {// 已登录
            menuItems.add(getString(R.string.futures_menu_account))
            menuItems.add(DrawerItem(getString(R.string.futures_account_equity), ACCOUNT_EQUITY))
        }
        menuItems.add(getString(R.string.futures))
        menuItems.add(DrawerItem(getString(R.string.futures_menu_overview), MARKET_OVERVIEW))


        if (AccountManager.getInstance().isLoggedIn) {// 已登录
            menuItems.add(DrawerItem(getString(R.string.futures_order_history), HISTORY_ORDER))

            menuItems.add(DrawerItem(getString(R.string.futures_trading), FUTURES_BILL))


            menuItems.add(DrawerItem(getString(R.string.deliver_history), DELIVER_HISTORY))

            menuItems.add(DrawerItem(getString(R.string.futures_menu_Liquidation), LIQUIDATION))
            menuItems.add(DrawerItem(getString(R.string.futures_menu_settings), FUTURES_SETTING))
        }

        menuItems.add(getString(R.string.futures_menu_tools))
        menuItems.add(DrawerItem(getString(R.string.futures_menu_kline), KLINE))

        menuItems.add(DrawerItem(getString(R.string.futures_menu_calculator), CALCULATOR))
        menu = DrawerMenuDialog()
        menu?.setItems(menuItems)

        menu?.setItemClickListener {
            handleDrawerClick(it)
        }
        menu?.show(childFragmentManager, "futures_drawer")
        menu?.setTitle(getString(R.string.futures_delivery))
        RxBus.send("event_futures_clear_focus")

    }


    /**
     * Holds the drawer currently shown. It is reassigned on every open and dismissed after an item
     * click or on destroy.
     */
    private var menu: DrawerMenuDialog? = null

    /**
     * Contains String headers and DrawerItem entries for DrawerMenuDialog.setItems.
     */
    private val menuItems = arrayListOf<Any>()

    private val lock = Any()
    /**
     * Dispatch re-reads the selected tab when the click happens, rather than remembering which
     * menu was opened.
     */
    private fun handleDrawerClick(type: DrawerType) {
        when (currentFuturesType()) {
            "swap_futures" -> handleSwapDrawerClick(type)
            "delivery_futures" -> handleDeliveryDrawerClick(type)
        }
    }

    /**
     * Each matched type opens one screen or route. The drawer is dismissed after the when block
     * for every type, even unmatched ones.
     */
    private fun handleSwapDrawerClick(type: DrawerType) {
        when (type) {
            SWAP_SETTLE_ACCOUNT -> {   // 结算
                ORouter.create(activity).nav("route_swap_settle")
            }
            SWAP_POSITION_INTRO -> {
                ORouter.create(activity).nav("futures_positions_level")
            }
            SWAP_ACCOUNT_EQUITY -> {   // 账户权益
                ORouter.create(activity).put("origin", 4).nav("account_assets")
            }
            SWAP_MARKET_OVERVIEW -> {   // 市场行情
                ORouter.create(activity).nav("futures_swap_overview")
            }
            SWAP_HISTORY_ORDER -> {   // 历史订单
                ActivityNavigator.startActivity(
                    activity, SwapFuturesOrderHistoryActivity::class.java)
            }
            SWAP_FUTURES_BILL -> {   // 合约流水
                // Passes the swap contract name and the selected contract id from SwapViewConfig
                // to the bill route.
                ORouter.create(activity).put("coin_name", SwapViewConfig.getInstance().contractName).put("symbol", SwapViewConfig.getInstance().selectedContractId).nav("route_swap_bill")
            }
            SWAP_LIQUIDATION -> {   // 强平预警
                ActivityNavigator.startActivity(
                    activity, SwapLiquidationActivity::class.java)
            }
            SWAP_FUTURES_SETTING -> {   // 合约设置
                ActivityNavigator.startActivity(activity,
                    SwapFuturesSettingsActivity::class.java)

            }
            SWAP_KLINE -> {   // 交易Kline
                // Opens K-line only when a contract is selected. Otherwise nothing opens, but the
                // drawer still closes.
                SwapViewConfig.getInstance().selectedContract?.let {
                    ORouter.create(activity).putObject("contract", it).nav("kline")
                }
            }
            // Entries of the other menu are not handled here.
            else -> Unit
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that plain dismiss throws
        // after the host state is saved.
        menu?.dismissAllowingStateLoss()
    }

    private fun handleDeliveryDrawerClick(type: DrawerType) {
        when (type) {
            ACCOUNT_EQUITY -> {   // 账户权益
                // Most delivery entries log an Analytics event before navigating. Overview,
                // settings, K-line and calculator do not.
                Analytics.onEvent("futures_balance")
                ORouter.create(activity).put("origin", 1).nav("account_assets")
            }

            MARKET_OVERVIEW -> {   // 市场概览
                ORouter.create(activity).nav("futures_overview")
            }

            DELIVER_HISTORY -> {   // 交割历史
                Analytics.onEvent("okextab_user_settle")
                ORouter.create(activity).nav("futures_delivery_record")
            }

            HISTORY_ORDER -> { // 历史委托
                Analytics.onEvent("futures_history")
                ActivityNavigator.startActivity(
                    activity, FuturesOrderHistoryActivity::class.java)
            }

            FUTURES_BILL -> { // 合约流水
                Analytics.onEvent("futures_bill")
                // Passes a fixed symbol string, unlike the swap bill, which reads the selected
                // contract.
                ORouter.create(activity).put("symbol", "f_usd_btc").nav("futures_bill")
            }

            LIQUIDATION -> {   // 强平预警
                Analytics.onEvent("futures_zero_bill")
                ActivityNavigator.startActivity(
                    activity, LiquidationActivity::class.java)
            }

            FUTURES_SETTING -> { // 设置
                ActivityNavigator.startActivity(activity,
                    FuturesSettingsActivity::class.java)
            }

            KLINE -> { // 交易Kline
                FuturesViewConfig.getInstance().selectedContract?.let {
                    ORouter.create(activity).putObject("contract", it).nav("kline")
                }
            }
            CALCULATOR -> { // 计算器
                // The calculator symbol comes from the uppercased symbolDesc. For example, "eth"
                // becomes "ETH", while an empty value falls back to "BTC".
                val symbol = FuturesViewConfig.getInstance().symbolDesc.uppercase()
                ORouter.create(activity).put("symbol", if (TextUtils.isEmpty(symbol)) "BTC" else symbol).nav("futures_calculator")
            }
            // Entries of the other menu are not handled here.
            else -> Unit
        }

        menu?.dismissAllowingStateLoss()
    }

    /**
     * Connects all services, passes the current title count to the adapter and keeps every other
     * page alive. Two pages give a limit of 1. One page gives 0, which ViewPager raises to its
     * minimum of 1.
     */
    override fun onLazyLoad() {
        ServiceManager.getInstance().connectAll()
        mAdapter.canLoadLazy(titles.size)
        mViewPager.offscreenPageLimit = mAdapter.count - 1
    }

    override fun onLazyUnload() {
    }

    /**
     * The drawer is dismissed only while a fragment manager is attached. The callbacks of both
     * order managers are cleared and the ChangePageEvent subscription is disposed so no handler
     * outlives the fragment.
     */
    override fun onDestroy() {
        if (fragmentManager != null) {
            menu?.dismissAllowingStateLoss()
            menu = null
        }
        super.onDestroy()
        FuturesOrderManager.clearCallBacks()
        // Fully qualified to tell this swap manager apart from the imported FuturesOrderManager.
        com.caltezo.okex.swap.manager.FutureOrdersManager.clearCallBacks()
        disposable?.dispose()
    }
}
