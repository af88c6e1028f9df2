/*
 * Hosts the main screen: a pager of tab fragments driven by a bottom navigation bar, plus a
 * gesture-verification overlay in a separate container. initData refreshes shared managers and
 * builds the bar from menuItems, which also fills tabIndexMap with each tab's position. It then
 * wires tab selection to the background, analytics and overlay updates. A selection can be refused
 * for a sub-user on the fiat tab, or for a logged-out user when dynamic exchange is on. Deep links
 * arrive through onNewIntent and are mapped to tabs through tabIndexMap, while the lifecycle
 * callbacks manage event subscriptions, the exchange rate fetch and the agreement prompt.
 */
package com.caltezo.okex.ui

import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.widget.FrameLayout

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.caltezo.menu.MenuItemBean
import com.caltezo.biz.bean.ExchangeRateResp
import com.caltezo.biz.common.CoinIndexManager
import com.caltezo.biz.common.CoinPairManager
import com.caltezo.biz.common.CoinSelectManager
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.config.require
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.ws.BulkSubManager
import com.caltezo.biz.spot.buysell.manager.CoinPairsManager
import com.caltezo.biz.util.ExchangeRates
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.createHomeFragment
import com.caltezo.okex.config.isMainActivityEnabled
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.futures.page.FuturesPageFragment
import com.caltezo.okex.ui.market.MarketContinerFragment
import com.caltezo.okex.ui.market.kline.library.KlineChart
import com.caltezo.okex.ui.mine.agreements.AgreementRepository
import com.caltezo.okex.ui.mine.agreements.AgreementsPromptFragment
import com.caltezo.okex.ui.mine.gesture.GestureVerifyFragment
import com.caltezo.okex.ui.spot.SpotFragment
import com.caltezo.okex.ui.spot.buysell.event.ChangePageEvent
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.orouter.ORouter
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.trade.C2CTradeFragment
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import com.caltezo.utils.DeviceUtils

class MainActivity : BaseActivity() {
    private val layoutId = R.layout.activity_main
    override fun getLayoutId(): Int = layoutId

    /**
     * Created in initData and added in hidden state; only updateGestureVisibility shows or hides
     * it afterwards.
     */
    private lateinit var gestureFragment: GestureVerifyFragment
    val vp_main : NoScrollViewPager by bindView(R.id.vp_main)
    val btmNavi : BottomNavigationViewEx by bindView(R.id.btm_navi)
    private val fl_gesture : FrameLayout by bindView(R.id.fl_gesture)
    /**
     * Both backgrounds are set in initData, and updateBackground swaps the window background
     * between them.
     */
    private var grayBackground: Drawable? = null
    private var originalBackground: Drawable? = null
    /**
     * Maps a tab key to its pager position. It is filled only when menuItems is first evaluated,
     * so the positions match the menu and adapter order.
     */
    val tabIndexMap = HashMap<String,Int>()

    override fun initData() {
        DeviceUtils.requestPermissions(this, permissionCallback)
        OKexApp.initialized = true

        CoinPairManager.refresh()
        CoinSelectManager.refresh()
        CoinIndexManager.refresh()
        FuturesCoinManager.loadAllData()
        CoinPairsManager.resetCache()
        C2CTradeConfig.resetEventCoin()
        WeexConfigManager.fetchConfig()
        grayBackground = ColorDrawable(ContextCompat.getColor(this, R.color.gray_f8))
        // Captured before any tab change so that the home tab can restore it later.
        originalBackground = window.decorView.background

        // Reading adapter evaluates menuItems, which fills tabIndexMap. The menu below reuses the
        // same list, so item order matches page order.
        vp_main.adapter = adapter
        //设置图标
        val menu = btmNavi.menu
        menuItems.map { menu.add(Menu.NONE, it.itemId, 0, it.titleId).setIcon(it.imageId) }
        //底部导航的显示设置
        btmNavi.enableAnimation(false)
        btmNavi.enableShiftingMode(false)
        btmNavi.enableItemShiftingMode(false)
        //去掉图标的颜色变化
        btmNavi.itemIconTintList = null
        btmNavi.setIconSize(24f, 24f)

        //切换页面时候需要进行的操作
        btmNavi.setOnNavigationItemSelectedListener { item ->
            //子账户点击法币模块进行提示
            if (item.itemId == R.id.menu_item_fiat) {
                val accountManager = AccountManager.getInstance()
                if(accountManager.isLoggedIn&&accountManager.currentAccount.isSubUser) {
                    val dialog = AlertDialog.Builder(this).setMessage(R.string.sub_user_can_not_trade_legal_currency).setCancelable(true).setPositiveButton(R.string.i_know, NoOpClickListener).create()
                    dialog.show()
                    // Returning false keeps the previous tab selected, so the fiat page is not
                    // opened for a sub-user.
                    return@setOnNavigationItemSelectedListener false
                }
            }

            //需要登录后跳转
            if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
                val accountManager = AccountManager.getInstance()
                if (!accountManager.isLoggedIn) {
                    if (item.itemId == R.id.menu_item_spot || item.itemId == R.id.menu_item_market) {
                        ORouter.create(this).nav("login")
                    }
                    // With the flag on and nobody logged in, every tab change is refused; only
                    // spot and market also open the login route.
                    return@setOnNavigationItemSelectedListener false
                }
            }

            // The background, analytics and overlay are updated only after both checks pass.
            updateBackground(item.itemId)
            onTabSelected(item.itemId)
            updateGestureVisibility(item.itemId)
            return@setOnNavigationItemSelectedListener true
        }

        gestureFragment = GestureVerifyFragment()
        // The limit equals the tab count, so every tab's fragment stays in memory.
        vp_main.offscreenPageLimit = menuItems.size
        btmNavi.setupWithViewPager(vp_main, false)
        // The overlay is attached once in hidden state, so later calls only toggle its visibility.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_gesture, gestureFragment)
                .hide(gestureFragment)
                .commit()

        // Tagged with this activity, so the unsubscribe in onDestroy removes it.
        RxBus.toFlowable("ev_broker_changed").subscribe(object : RxBus.EventCallback<String>(this@MainActivity, "ev_broker_changed") {
            override fun onEvent(event: String) {
                refreshKline()
            }
        })
    }

    private fun refreshKline() {
        KlineChart.getInstance().refresh()
    }

    /**
     * Creates each page lazily from the menu item at that position; an item id outside the five
     * known tabs throws.
     */
    inner class HomePageAdapter(fm: FragmentManager, private val items: List<MenuItemBean>) : LazyFragmentPagerAdapter(fm) {
        override fun createFragment(position: Int): Fragment {
            val item = items[position]
            return when (item.itemId) {
                R.id.menu_item_okex -> HomeFeatures.createHomeFragment()
                R.id.menu_item_market -> MarketContinerFragment()
                R.id.menu_item_fiat -> C2CTradeFragment()
                R.id.menu_item_spot -> SpotFragment()
                R.id.menu_item_futures -> FuturesPageFragment()
                else -> throw IllegalArgumentException("no fragment associate with imageId:" + item.itemId)
            }
        }

        override fun getCount(): Int {
            return items.size
        }
    }


    /**
     * Computed once. Home and market are always present, while fiat, spot and futures are added
     * only when IntHolder.value is 0 and their config flag is true. Each added key gets the map's
     * current size as its position; for example, with fiat disabled the positions are home 0,
     * market 1, spot 2 and futures 3.
     */
    val menuItems: List<MenuItemBean> by lazy {
        //刷新坐标
        tabIndexMap.clear()
        //主模块
        val list = mutableListOf<MenuItemBean>()
        list.add(MenuItemBean(R.id.menu_item_okex, R.string.home, R.drawable.home_tab))
        tabIndexMap.put("okextab_SY",0)

        list.add(MenuItemBean(R.id.menu_item_market, R.string.market, R.drawable.market_tab))
        tabIndexMap.put("okextab_market",tabIndexMap.size)
        if (IntHolder.value == 0) {
            if ("KEY_ENABLE_OTC_MODULE".require<Boolean>()) {
                list.add(MenuItemBean(R.id.menu_item_fiat, R.string.fiat, R.drawable.legal_tab))
                tabIndexMap.put("okextab_otc",tabIndexMap.size)
            }
            if ("KEY_ENABLE_SPOT_MODULE".require<Boolean>()) {
                list.add(MenuItemBean(R.id.menu_item_spot, R.string.spot, R.drawable.spot_tab))
                tabIndexMap.put("okex_spot",tabIndexMap.size)
            }
            if ("KEY_ENABLE_FUTURES_MODULE".require<Boolean>()) {
                list.add(MenuItemBean(R.id.menu_item_futures, R.string.futures, R.drawable.futures_tab))
                tabIndexMap.put("okextab_futures",tabIndexMap.size)
            }
        }
        list
    }

    val adapter: HomePageAdapter by lazy {
        HomePageAdapter(fragmentManager, menuItems)
    }

    /**
     * Uses the same keys as tabIndexMap.
     */
    private fun onTabSelected(itemId: Int) {
        when (itemId) {
            R.id.menu_item_okex -> Analytics.onEvent("okextab_SY")

            R.id.menu_item_market -> Analytics.onEvent("okextab_market")

            R.id.menu_item_fiat -> Analytics.onEvent("okextab_otc")

            R.id.menu_item_spot -> Analytics.onEvent("okex_spot")

            R.id.menu_item_futures -> Analytics.onEvent("okextab_futures")
        }
    }

    /**
     * When the response has a body, stores the USD/CNY rate in ExchangeRates; onFail does nothing
     * here.
     */
    private fun fetchExchangeRate() {
        ServiceManager.getService(ApiService::class.java)
                .requestExchangeRate()
                .subscribe(object : HttpCallback<ExchangeRateResp>(this@MainActivity) {
                    override fun onResponse(resp: ExchangeRateResp?): Boolean {
                        if (resp != null) {
                            ExchangeRates.setUsdCnyRate(resp.usd_cny_rate)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Returns -1 when the tab was not built, and callers then skip the switch.
     */
    private fun getTabIndex(tab: String): Int {
        return if (tabIndexMap.containsKey(tab)) tabIndexMap[tab]!! else -1
    }

    /**
     * Shows the overlay only on fiat, spot or futures while the user is logged in and verification
     * is due; every other case hides it. commitAllowingStateLoss avoids an exception when this
     * runs after state has been saved.
     */
    fun updateGestureVisibility(id: Int) {
        if ((id == R.id.menu_item_fiat || id == R.id.menu_item_spot || id == R.id.menu_item_futures)
                && AccountManager.getInstance().isLoggedIn
                && GestureLockManager.isVerifyDue()) {
            fragmentManager.beginTransaction()
                    .show(gestureFragment)
                    .commitAllowingStateLoss()
        } else {
            fragmentManager.beginTransaction()
                    .hide(gestureFragment)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Relies on initData having captured originalBackground; every non-home tab gets the gray
     * background.
     */
    fun updateBackground(id: Int) {
        when (id) {
            R.id.menu_item_okex -> {
                window.decorView.background = originalBackground
            }
            else -> {
                window.decorView.background = grayBackground
            }
        }
    }

    override fun onStart() {
        super.onStart()
        BuglyHelper.checkUpgradeOnce()
        // agreed is cleared before the request so that another onStart during the fetch does not
        // start a second one. A status of 1 restores it, and any other status shows the prompt.
        if ("KEY_SUPPORT_EU_PROTOCOL_URL".require<Boolean>()
                && AgreementRepository.agreed
                && AccountManager.getInstance().isLoggedIn) {
            AgreementRepository.agreed = false
            AgreementRepository.fetchAgreementStatus {
                if (it != 1) {
                    val dialogFragment = AgreementsPromptFragment()
                    dialogFragment.show(fragmentManager, dialogFragment::class.java.name)
                } else {
                    AgreementRepository.agreed = true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isMainActivityEnabled()) {
            fetchExchangeRate()
        }
        // Re-checks the overlay on return, since login state or isVerifyDue may have changed while
        // paused.
        updateGestureVisibility(btmNavi.selectedItemId)
        // Added on every resume and removed in onPause under the tag event_change_user, so paired
        // calls leave only one active.
        RxBus.toFlowable("ev_account_change").subscribe(object : RxBus.EventCallback<String>(this@MainActivity, "event_change_user") {
            override fun onEvent(event: String) {
                // An account change forces verification before the protected tabs are shown again.
                GestureLockManager.setVerifyDue(true)
                updateGestureVisibility(btmNavi.selectedItemId)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // 解绑跟随account变化的订阅
        SubHelper.unsubscribe(this, "event_change_user")
        C2CTradeConfig.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 解绑全部的订阅
        SubHelper.unsubscribe(this)
        WeexConfigManager.bindSubscriptions()
        BulkSubManager.unsubscribeAll()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without extras are ignored.
        val bundle = intent.extras ?: return
        val path = bundle.getString("path")
        handlePath(path, bundle)
    }

    //根据path切换到对应的tab
    private fun handlePath(path: String?, bundle: Bundle) {
        // Setting selectedItemId runs the selection listener, so the sub-user and login checks
        // still apply. For spot and futures, a non-empty nav extra is posted as a ChangePageEvent
        // with the whole bundle after the switch.
        when (path) {
            "main/otc" -> {
                val index = getTabIndex("okextab_otc")
                if (index >= 0) {
                    btmNavi.selectedItemId = menuItems[index].itemId
                }
            }
            "main/spot" -> {
                val index = getTabIndex("okex_spot")
                if (index >= 0) {
                    btmNavi.selectedItemId = menuItems[index].itemId
                    val pageTab = bundle.getString("nav")
                    if (!pageTab.isNullOrEmpty()) {
                        RxBus.post(ChangePageEvent(bundle.getString("nav"), bundle))
                    }
                }
            }
            "main/home" -> {
                val index = getTabIndex("okextab_SY")
                if (index >= 0) {
                    btmNavi.selectedItemId = menuItems[index].itemId
                }
            }
            "main/market" -> {
                val index = getTabIndex("okextab_market")
                if (index >= 0) {
                    btmNavi.selectedItemId = menuItems[index].itemId
                }
            }
            "main/futures" -> {
                val index = getTabIndex("okextab_futures")
                if (index >= 0) {
                    btmNavi.selectedItemId = menuItems[index].itemId
                    val pageTab = bundle.getString("nav")
                    if (!pageTab.isNullOrEmpty()) {
                        RxBus.post(ChangePageEvent(bundle.getString("nav"), bundle))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the task to the background instead of finishing this activity.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Asks again through the same callback once a grant arrives.
        DeviceUtils.requestPermissions(this, permissionCallback)
    }

    /**
     * Initialized at construction, before initData passes it on.
     */
    private val permissionCallback = PermissionCallback()

}
