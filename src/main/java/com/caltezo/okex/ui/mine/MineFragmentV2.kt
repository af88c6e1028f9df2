/*
 * Builds the account settings screen as a two-column grid whose rows come from login state and
 * feature flags. Empty strings act as spacer rows, the string "logout" is a button row, and
 * SettingItem objects are tappable settings. onStart rebuilds the `items` list and then starts the
 * balance, KYC, user-info and futures price-unit loads; their callbacks write into matching items
 * and refresh the adapter. Taps go through handleSettingClick to router pages, web pages, dialogs
 * or the Unicorn service screen, and the fiat selector comes back through onActivityResult with
 * request code 0. An RxBus subscription keyed by lifecycleTag refreshes the Unicorn user on
 * account events and is released in onDestroy.
 */
package com.caltezo.okex.ui.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.MineUserInfo
import com.caltezo.biz.bean.SettingItem
import com.caltezo.biz.bean.SettingType
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.config.toDomainUrl
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.futures.settings.FuturesViewConfig
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.throttleClicks
import com.caltezo.core.ktx.toScaledDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.kyc.KycManager
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.config.HomeFeatures
import com.caltezo.okex.config.isMineV2Allowed
import com.caltezo.okex.config.isMineV2Enabled
import com.caltezo.okex.config.isMineV2Hidden
import com.caltezo.okex.config.isMineV2Locked
import com.caltezo.okex.config.isMineV2Pending
import com.caltezo.okex.config.isMineV2Shown
import com.caltezo.okex.config.isMineV2Visible
import com.caltezo.okex.databinding.FragmentMineBinding
import com.caltezo.okex.databinding.SettingItemBinding
import com.caltezo.okex.databinding.SettingTitleBinding
import com.caltezo.okex.ui.futures.menu.FuturesSelectActivity
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import com.caltezo.utils.DeviceUtils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Linker
import java.util.concurrent.TimeUnit

class MineFragmentV2 : BaseFragment() {
    /**
     * Set in initViews; every later use goes through ?., so calls made before then do nothing
     * instead of throwing.
     */
    private var binding: FragmentMineBinding? = null
    private val adapter = DataBindingMultiTypeAdapter()
    /**
     * Observable model bound into the layout; onStart and the network callbacks set its login, KYC
     * and fees fields, and the bound views update from them.
     */
    private var userInfo = MineUserInfo()
    /**
     * Preference key read with default true and set to false after the first explicit user-info
     * push in notifyViewCreated, so that push happens once until the preference is cleared.
     */
    private val qiyuFirstTimeKey = "KEY_ENTER_QIYU_FIRST_TIME"
    /**
     * Identity object that keys the RxBus subscription made in initViews; onDestroy unsubscribes
     * everything registered under it.
     */
    private val lifecycleTag = Any()
    /**
     * Rebuilt by loadMenuItems; the load callbacks change `content` on SettingItem objects in this
     * list in place and then notify the adapter, relying on these being the objects handed to
     * adapter.setItems.
     */
    private val items = mutableListOf<Any>()
    /**
     * Futures price unit: -1 until loaded, 0 shows the USD label and 1 the CNY label in
     * updateFiatSymbol; also passed as the current unit to the fiat selector.
     */
    private var fiatType = -1

    override fun getLayoutId(): Int {
        return R.layout.fg_mine_new
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        binding = FragmentMineBinding.bind(view)
        binding?.setUserInfo(userInfo)
        binding?.setHandler(ActionHandler())
        // Fees visibility is fixed once here from the feature flag and is not re-read in onStart.
        userInfo.isShowFees.set(isMineV2Enabled())

        registerItemTypes()

        // The grid has 2 spans: PROFILE_SETTING and KYC take one span each so they share the first
        // row, and every other row takes both. For example, a logged-in list [PROFILE, KYC, "", …]
        // puts positions 0 and 1 side by side and position 2 on its own row.
        val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItemAt<Any?>(position)
                // Must select the same two types as the SettingItem linker in registerItemTypes,
                // which gives them the horizontal layout.
                return if (item is SettingItem && (item.itemId == SettingType.PROFILE_SETTING
                                || item.itemId == SettingType.KYC)) 1 else 2
            }
        }
        spanSizeLookup.isSpanIndexCacheEnabled = true

        val man = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        man.spanSizeLookup = spanSizeLookup

        val decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val decorDrawable = resources.getDrawable(R.drawable.divider_padding_start_16dp)
        decoration.setDrawable(decorDrawable)
        binding?.rvMine?.addItemDecoration(decoration)

        binding?.rvMine?.layoutManager = man
        binding?.rvMine?.adapter = adapter

        // On login, account change or logout, the Unicorn user is cleared at once and re-set one
        // second later by UnicornUserInfoConsumer from whatever account state holds then.
        val busEvents = RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout")
        busEvents.subscribe(object : RxBus.EventCallback<String>(lifecycleTag) {
            override fun onEvent(t: String?) {
                Unicorn.setUserInfo(null)
                Observable.timer(1, TimeUnit.SECONDS).subscribe(UnicornUserInfoConsumer)
            }
        })
    }

    /**
     * Each class gets several binders, and the linker's index selects among them in the order they
     * are passed to `to`. For strings, index 0 is the spacer and 1 the logout button; for
     * SettingItem, 0 is the vertical row and 1 the horizontal tile.
     */
    private fun registerItemTypes() {
        adapter.register(String::class.java).to(SpaceItemBinder(), object : ItemViewBinder<String, RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
                val view = inflater.inflate(R.layout.mine_btn_item, parent, false)
                return ButtonViewHolder(inflater, parent, view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
                // Set again on every bind, so a recycled holder always opens the logout
                // confirmation.
                holder.itemView.setOnClickListener {
                    showLogoutDialog()
                }
            }
        }).withLinker(LogoutTypeSelector)

        // 57: binding variable id of the item
        adapter.register(SettingItem::class.java)
                .to(object : SimpleBindingDelegate<SettingItem, SettingItemBinding>(R.layout.mine_setting_item,
                        57) {
                    // super binds the item into the layout variable first; the click then forwards
                    // only the itemId.
                    override fun onBindViewHolder(holder: BindingViewHolder<SettingItemBinding>, item: SettingItem) {
                        super.onBindViewHolder(holder, item)
                        holder.itemView.setOnClickListener {
                            handleSettingClick(item.itemId)
                        }
                    }
                },
                        object : SimpleBindingDelegate<SettingItem, SettingTitleBinding>(R.layout.mine_setting_item_horizontal,
                                57) {
                            // Horizontal tile used for PROFILE_SETTING and KYC, the same types the
                            // span lookup gives half width.
                            override fun onBindViewHolder(holder: BindingViewHolder<SettingTitleBinding>, item: SettingItem) {
                                super.onBindViewHolder(holder, item)
                                holder.itemView.setOnClickListener {
                                    handleSettingClick(item.itemId)
                                }
                            }
                        }).withLinker { _, t ->
                    if (t.itemId == SettingType.PROFILE_SETTING || t.itemId == SettingType.KYC) 1 else 0
                }
    }

    /**
     * Clears first so repeated onStart calls don't duplicate rows. Logged out, with every flag
     * false and dynamic exchange off, it yields ["", VERSION, "", EXCHANGE_RATE, RATE_DETAIL, ""].
     */
    private fun loadMenuItems() {
        items.clear()

        if (AccountManager.getInstance().isLoggedIn()) {
            items.add(SettingItem(SettingType.PROFILE_SETTING, getString(R.string.mine_profile_setting)))
            items.add(SettingItem(SettingType.KYC, getString(R.string.kyc_certification)))
            // The point-card row and its spacer need login, the flag and IntHolder.value equal to
            // 0; loadPointCardBalance fills its content later.
            if (isMineV2Visible() && IntHolder.value == 0) {
                items.add("")
                items.add(SettingItem(SettingType.POINT_CARD, getString(R.string.point_card_balance), false))
            }
        }
        items.add("")

        if (HomeFeatures.isAltHomeEnabled) {
            items.add(SettingItem(SettingType.ONLINE_SERVICE, getString(R.string.feedback_online_udesk)))
        }

        if (isMineV2Shown()) {
            items.add(SettingItem(SettingType.HELP_CENTER, getString(R.string.mine_help)))
        }

        if (isMineV2Allowed()) {
            if (AccountManager.getInstance().isLoggedIn()) {
                items.add(SettingItem(SettingType.ISSUE_FEEDBACK, getString(R.string.feedback_online)))
            }
        }
        items.add(SettingItem(SettingType.VERSION, getString(R.string.mine_version_num), true, "1.0.3"))

        // One spacer opens the group whenever either of the two following rows can appear.
        if (isMineV2Pending() || isMineV2Hidden()) {
            items.add("")
        }

        if (isMineV2Pending()) {
            items.add(SettingItem(SettingType.COMMUNITY, getString(R.string.mine_join_group)))
        }

        if (isMineV2Hidden()) {
            if (AccountManager.getInstance().isLoggedIn()) {
                items.add(SettingItem(SettingType.RECOMMEND, getString(R.string.recommend_friend)))
            }
        }

        // Fiat Switch Items
        items.add("")
        // When this flag is off, no FIAT_SWITCH row exists and updateFiatSymbol only refreshes the
        // adapter.
        if (isMineV2Locked()) {
            items.add(SettingItem(SettingType.FIAT_SWITCH, getString(R.string.fiat_switch)))
        }

        // 汇率设置- 不论是否登录都显示
        items.add(SettingItem(SettingType.EXCHANGE_RATE, getString(R.string.exchange_rate)))

        // Hides RATE_DETAIL only when dynamic exchange is on and the user is logged out; the other
        // three combinations show it.
        if (!("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false) && !AccountManager.getInstance().isLoggedIn())) {
            items.add(SettingItem(SettingType.RATE_DETAIL, getString(R.string.mine_asset)))
        }


        items.add("")
        // Account / Logout Items
        if (AccountManager.getInstance().isLoggedIn()) {
            // LogoutTypeSelector maps this exact string to the button binder; every other string
            // becomes a spacer.
            items.add("logout")
            items.add("")
        }

        adapter.setItems(items)
        // A failing refresh is only printed; the new items have already been handed to the
        // adapter.
        try {
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps each item type to one action; POINT_CARD and any type not listed fall into the empty
     * else branch and do nothing.
     */
    private fun handleSettingClick(type: SettingType) {
        when (type) {
            SettingType.PROFILE_SETTING -> {
                Analytics.onEvent("okextab_user_safe")
                ORouter.create(activity).nav("security")
            }
            SettingType.KYC -> {
                val account = AccountManager.getInstance()
                // Logged-in sub-users get an explanatory dialog instead of the KYC page; its
                // button handler is empty and the dialog closes on the click.
                if (account.isLoggedIn() && account.currentAccount.isSubUser) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.sub_user_not_kyc).setCancelable(true)
                            .setPositiveButton(R.string.i_know, IKnowClickListener)
                            .create()
                            .show()
                } else {
                    ORouter.create(activity).nav("kyc")
                }
            }
            SettingType.ONLINE_SERVICE -> {
                Analytics.onEvent("okextab_user_advice")
                // Opens the customer-service screen, pushing user info first on the first use.
                notifyViewCreated()
            }
            SettingType.HELP_CENTER -> {
                openWebUrl("KEY_MINE_HELP_URL".require<String>())
            }

            SettingType.ISSUE_FEEDBACK -> {
                Analytics.onEvent("okextab_user_advice")
                // The same config key is turned into a full URL with the domain or the API base,
                // chosen by the dynamic-exchange flag.
                var supUrl: String = if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false))
                    "KEY_WORK_ORDER_URL".require<String>().toDomainUrl()
                else
                    "KEY_WORK_ORDER_URL".require<String>().toApiUrl()

                ORouter.create(activity).put("url", supUrl).nav("web")
            }

            SettingType.VERSION -> {
                // The upgrade check runs only when BuglyHelper reports a non-Google-Play build;
                // otherwise the tap does nothing.
                if (BuglyHelper.isNotGooglePlay()) {
                    BuglyHelper.checkUpgrade()
                }
            }

            SettingType.COMMUNITY -> {
                ORouter.create(activity).nav("join_community")
            }

            SettingType.RECOMMEND -> {
                ORouter.create(activity).put("url", "KEY_MINE_INVITE".require<String>()).nav("web")
            }

            SettingType.FIAT_SWITCH -> {
                // Current symbol and fiatType go to the selector; the launch uses request code 0,
                // which onActivityResult matches to read the choice back.
                val selectState = FuturesSelectActivity.SelectState()
                selectState.currency = FuturesViewConfig.getInstance().selectedSymbol
                selectState.category = 0
                selectState.tips = getString(R.string.futures_switch_prices_tips)
                selectState.unit = fiatType

                val intent = Intent(activity, FuturesSelectActivity::class.java)
                selectState.saveToIntent(intent)
                intent.setClass(activity, FuturesSelectActivity::class.java)
                startActivityForResult(intent, 0)
            }

            SettingType.EXCHANGE_RATE -> {
                Analytics.onEvent("okextab_user_forex")
                ORouter.create(activity).nav("exchange_rate")
            }

            SettingType.RATE_DETAIL -> {
                Analytics.onEvent("okextab_user_fees")
                val rateStandardUrl: String = if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false))
                    // With dynamic exchange, a missing broker or URL gives an empty string, which
                    // is still passed to openWebUrl.
                    BrokerManager.getSelectedBroker()?.rateStandardUrl ?: ""
                else
                    "KEY_MINE_FEE_DETAILS_URL".require<String>()
                openWebUrl(rateStandardUrl)
            }

            else -> {

            }
        }
    }

    /**
     * Receives the timer tick from the account-event handler and ignores its value; the user id is
     * the login name when logged in, otherwise the device id.
     */
    private object UnicornUserInfoConsumer : Consumer<Long> {
        override fun accept(t: Long?) {
            setUnicornUserInfo(t)
        }

        fun setUnicornUserInfo(t: Long?) {
            val ysfUserInfo = YSFUserInfo()
            val accountMgr = AccountManager.getInstance()
            ysfUserInfo.userId = if (accountMgr.isLoggedIn()) AccountManager.getInstance().currentAccount.loginName else DeviceUtils.getDeviceId()

            Unicorn.setUserInfo(ysfUserInfo)
        }
    }

    /**
     * The same user info as UnicornUserInfoConsumer is pushed only on the first call; every call
     * then opens the service activity with an empty consult source.
     */
    fun notifyViewCreated() {
        if (SPUtils.getBoolean(qiyuFirstTimeKey, true)) {
            val ysfUserInfo = YSFUserInfo()
            val accountMgr = AccountManager.getInstance()
            ysfUserInfo.userId = if (accountMgr.isLoggedIn()) AccountManager.getInstance().currentAccount.loginName else DeviceUtils.getDeviceId()
            Unicorn.setUserInfo(ysfUserInfo)

            SPUtils.put(qiyuFirstTimeKey, false)
        }

        val source = ConsultSource(null, null, null)
        Unicorn.openServiceActivity(activity, "Example客服", source)
    }

    /**
     * The list must be rebuilt before the loads start, because their callbacks search `items` for
     * the POINT_CARD and FIAT_SWITCH rows to fill in. The logged-out branch of loadAccountData
     * does this at once.
     */
    override fun onStart() {
        super.onStart()
        userInfo.isLogin.set(AccountManager.getInstance().isLoggedIn())
        loadMenuItems()

        if (AccountManager.getInstance().isLoggedIn()) {
            userInfo.loginName.set(AccountManager.getInstance().getCurrentAccount().loginName)
            loadPointCardBalance()
            loadKycInfo()
        }

        loadAccountData()
    }

    /**
     * Releases the account-event subscription registered under lifecycleTag in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        SubHelper.unsubscribe(lifecycleTag)
    }

    /**
     * Sets both the numeric level and its label, e.g. level 2 gives "V2".
     */
    private fun loadKycInfo() {
        KycManager.refreshKycInfo { item ->
            userInfo.kycLevel.set(item.level)
            userInfo.kycStr.set("V${item.level}")
        }
    }

    /**
     * Logged in, it sends two requests: general user info for the fees level and futures user info
     * for the price unit. Logged out, the stored price type is shown at once.
     */
    private fun loadAccountData() {
        if (AccountManager.getInstance().isLoggedIn()) {
            ServiceManager.getService(ApiService::class.java).loadUserInfo()
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                        override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                            // Code 0 updates the stored account and shows the fees label ("V" plus
                            // userLevel), code 800 clears the account and closes the activity, and
                            // other codes are ignored.
                            if (resp.code == 0) {
                                if (AccountManager.getInstance().currentAccount == null) {
                                    clearAccountAndExit()
                                } else {
                                    AccountManager.getInstance().updateUserInfo(resp.data)
                                    userInfo.feesLevel.set(AccountManager.getInstance().currentAccount.userLevel)
                                    userInfo.feesStr.set("V${AccountManager.getInstance().currentAccount.userLevel}")
                                }
                            } else if (resp.code == 800) {
                                clearAccountAndExit()
                            }
                            return true
                        }
                    })
            // On a response with data, currencySymbol becomes fiatType and is saved; otherwise the
            // saved type is reused. A failure shows an empty label via -1 and leaves fiatType
            // unchanged.
            ServiceManager.getService(ApiService::class.java)
                    .loadFutureUserInfo("f_usd_btc")
                    .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
                        override fun onFail(ex: HttpException): Boolean {
                            updateFiatSymbol(-1)
                            return false
                        }
                        override fun onResponse(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) : Boolean {
                            if (response.code == 0 && response.data != null) {
                                fiatType = response.data.currencySymbol

                                FuturesSettings.setPriceType(OKexApp.appContext, fiatType)
                                updateFiatSymbol(fiatType)
                            } else {
                                fiatType = FuturesSettings.getPriceType(OKexApp.appContext)
                                updateFiatSymbol(fiatType)
                            }
                            return false
                        }
                    })
        } else {
            fiatType = FuturesSettings.getPriceType(OKexApp.appContext)
            updateFiatSymbol(fiatType)
        }
    }

    /**
     * Uses the parameter, not the field, so passing -1 on failure blanks the label while the field
     * keeps its last value.
     */
    private fun updateFiatSymbol(fiatType: Int) {
        val fiatSymbol = when (fiatType) {
            0 -> {
                getString(R.string.futures_switch_prices_usd)
            }
            1 -> {
                getString(R.string.futures_switch_prices_cny)
            }
            else -> {
                ""
            }
        }

        // Writes into the existing row and then refreshes all rows; if no FIAT_SWITCH row exists,
        // only the refresh happens.
        items.forEach { item ->
            if (item is SettingItem && item.itemId == SettingType.FIAT_SWITCH) {
                item.content = fiatSymbol
            }
        }

        adapter.notifyDataSetChanged()
    }

    private fun openAbout() {
        ORouter.create(activity).nav("about")
    }

    /**
     * Balance request for "okdk". On success the POINT_CARD content becomes available plus hold,
     * each first scaled to 4 places, then formatted to 4 places; for example 1.5 and 0.25 sum to
     * 1.75 before formatting. Other responses leave the row unchanged.
     */
    private fun loadPointCardBalance() {
        ServiceManager.getService(ApiService::class.java).loadBalance("okdk")
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<BalanceBean.Resp>>(this, "okdk") {
                    override fun onResponse(resp: BaseResp<BalanceBean.Resp>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            items.forEach {
                                if (it is SettingItem && it.itemId == SettingType.POINT_CARD) {
                                    it.content =
                                            (resp.data.available.toScaledDouble(4) + resp.data.hold.toScaledDouble(4)).formatFixedZeros(4)
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }

                        return false
                    }
                })
    }

    /**
     * The cancel button has no listener; OK starts the server logout and then dismisses the
     * dialog.
     */
    private fun showLogoutDialog() {
        val dialog = OkexDialog(activity)
        dialog.showDialog(
                "",
                getString(R.string.logout_message),
                getString(R.string.cancel),
                null,
                getString(R.string.ok),
                View.OnClickListener {
                    logout()
                    dialog.dismiss()
                })
    }

    /**
     * Only code 0 clears the local account and closes the activity; any other code shows the
     * server message as a toast and keeps the user logged in.
     */
    private fun logout() {
        ServiceManager.getService(ApiService::class.java)!!.logout()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            clearAccountAndExit()
                        } else {
                            val msg = resp.msg
                            msg.showToastText()
                        }
                        return true
                    }
                })
    }

    /**
     * Shared by logout success and the code-800 response: drops the local account, then finishes
     * the host activity.
     */
    fun clearAccountAndExit() {
        AccountManager.getInstance().logout()
        activity.finish()
    }

    /**
     * Set as the layout's handler in initViews; each method takes the clicked View so data binding
     * can call it.
     */
    inner class ActionHandler {
        fun onLoginClick(view: View) {
            ORouter.create(activity).nav("login")
        }

        fun onFeesClick(view: View) {
            ORouter.create(activity).put("url", "KEY_MINE_FEES".require<String>()).nav("web")
        }

        fun onAccountManageClick(view: View) {
            ORouter.create(activity).nav("account_mgr")
        }

        fun onBackClick(view: View) {
            activity.onBackPressed()
        }

        /**
         * Opening About is left to the listener that throttleClicks installs on the view with
         * arguments 2 and 5; the returned disposable goes to addDisposable.
         */
        fun onAboutClick(view: View) {
            addDisposable(view.throttleClicks(2, 5, View.OnClickListener {
                openAbout()
            }))
        }
    }

    private fun openWebUrl(url: String) {
        ORouter.create(activity).put("url", url).nav("web")
    }

    /**
     * Only RESULT_OK is handled. For request 0, an Intent without "selected" reads as 0 and gives
     * USD, a null Intent or any other value gives 1, and the choice is saved and shown.
     * FuturesCoinManager.reset runs for every OK result, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK === resultCode) {
            val selected = data?.getIntExtra("selected", 0)

            if (requestCode == 0) {
                // 选择计价方式后的回调
                fiatType = if (selected == null || selected != 0) 1 else 0

                FuturesSettings.setPriceType(activity, fiatType)
                updateFiatSymbol(fiatType)
            }

            FuturesCoinManager.reset()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * "logout" selects index 1, the button binder; any other string, the spacers included, selects
     * index 0.
     */
    object LogoutTypeSelector : Linker<String> {
        override fun index(position: Int, t: String): Int {
            return if (t == "logout") 1 else 0
        }
    }

    /**
     * Inflates item_space and binds nothing, so its rows only add gaps between groups.
     */
    class SpaceItemBinder : ItemViewBinder<String, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
            return SpaceViewHolder(inflater, parent, inflater.inflate(R.layout.item_space, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {

        }

        class SpaceViewHolder internal constructor(private val inflater: LayoutInflater, private val group: ViewGroup, view: View) : RecyclerView.ViewHolder(view)
    }

    class ButtonViewHolder internal constructor(private val inflater: LayoutInflater, private val group: ViewGroup, view: View) : RecyclerView.ViewHolder(view)
    /**
     * Empty handler for the sub-user KYC dialog; the dialog dismisses itself when the button is
     * pressed.
     */
    object IKnowClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
