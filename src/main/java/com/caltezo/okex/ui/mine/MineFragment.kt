/*
 * Builds the account page. initViews chooses which rows show from the build channel and config
 * flags. initListeners wires each row to a route, a web page or an activity. onStart reloads the
 * balance and the login state every time the fragment starts. Login state comes from the
 * AccountManager singleton: when logged in, the cached account is shown first and then refreshed
 * from the server. Logging out runs a confirm dialog, then the logout request, then logoutLocally,
 * which clears the account and finishes the host activity instead of switching to the logged-out
 * layout.
 */
package com.caltezo.okex.ui.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.common.IntHolder
import com.caltezo.biz.config.require
import com.caltezo.biz.config.toApiUrl
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatFixedZeros
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.ktx.toScaledDouble
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.config.isMineFragmentEnabled
import com.caltezo.okex.ui.mine.setting.SystemSettingActivity
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.utils.DeviceUtil

class MineFragment : BaseFragment() {

    private val layoutId = R.layout.fg_mine

    /**
     * Each of these views is resolved by id from fg_mine through bindView; the code reads them
     * only from initViews, initListeners and later lifecycle or network callbacks.
     */
    val lyt_user_info: RelativeLayout by bindView(R.id.lyt_user_info)
    val ll_mine_title: LinearLayout by bindView(R.id.ll_mine_title)
    val tv_login: TextView by bindView(R.id.tv_login)
    val tv_logout: TextView by bindView(R.id.tv_logout)
    val tv_login_name: TextView by bindView(R.id.tv_login_name)
    val tv_security: TextView by bindView(R.id.tv_security)
    val tv_update: TextView by bindView(R.id.tv_update)
    val line_update: View by bindView(R.id.line_update)
    val tv_suggestion_udesk: TextView by bindView(R.id.tv_suggestion_udesk)
    val divider_suggestion: View by bindView(R.id.suggestion_divider)
    val tv_suggestion_h5: TextView by bindView(R.id.tv_suggestion_h5)
    val tv_point_card_balance: TextView by bindView(R.id.tv_point_card_balance)
    val tv_system_setting: TextView by bindView(R.id.tv_system_setting)
    val ll_okdk: LinearLayout by bindView(R.id.ll_okdk)
    val tv_user_mgr: TextView by bindView(R.id.tv_user_mgr)
    val tv_ident_auth: TextView by bindView(R.id.tv_ident_auth)
    val im_back: ImageView by bindView(R.id.im_back)
    val tv_help: TextView by bindView(R.id.tv_help)
    val lyt_login_register: LinearLayout by bindView(R.id.lyt_login_register)
    val ll_user_setting: LinearLayout by bindView(R.id.ll_user_setting)
    val tv_jion_group: TextView by bindView(R.id.tv_jion_group)

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The update row and its divider depend on BuglyHelper.isNotGooglePlay(), the same check
        // initListeners uses before it attaches the update listener.
        if (BuglyHelper.isNotGooglePlay()) {
            tv_update.visibility = View.VISIBLE
            line_update.visibility = View.VISIBLE
        } else {
            tv_update.visibility = View.GONE
            line_update.visibility = View.GONE
        }

        // The ll_okdk row needs both isMineFragmentEnabled() and IntHolder.value equal to 0; if
        // either check fails, the row is GONE.
        ll_okdk.visibility = if (isMineFragmentEnabled() && IntHolder.value == 0)
            View.VISIBLE
        else
            View.GONE

        // There is no else branch, so when the flag is false the udesk row and its divider keep
        // the visibility set in the layout.
        if ("KEY_IS_OKCOIN_INTL".require<Boolean>()) {
            tv_suggestion_udesk.visibility = View.GONE
            divider_suggestion.visibility = View.GONE
        }
    }

    override fun onStart() {
        // Both refreshes run on every start, so returning from login, logout or account screens
        // shows current data; the balance request is sent whether or not the user is logged in.
        super.onStart()
        loadOkdkBalance("okdk")
        refreshLoginState()
    }

    private fun loadOkdkBalance(symbol: String) {
        ServiceManager.getService(ApiService::class.java)
                .loadBalance(symbol)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<BalanceBean.Resp>>(this@MineFragment, symbol) {
                    override fun onResponse(resp: BaseResp<BalanceBean.Resp>?): Boolean {
                        // The balance text changes only when the code is 0 and data is present;
                        // any other reply leaves the previous text. Available and hold are each
                        // scaled to 4 decimals and then summed, e.g. 1.25 available plus 0.5 held
                        // gives 1.75 before formatFixedZeros(4).
                        if (resp != null && resp.code == 0) {
                            if (resp.data != null) {
                                tv_point_card_balance.text = (resp.data!!.available.toScaledDouble(4) + resp.data!!.hold.toScaledDouble(4)).formatFixedZeros(4)
                            }
                        }
                        return false
                    }
                })
    }

    override fun initListeners() {
        tv_security.setOnClickListener {
            Analytics.onEvent("okextab_user_safe")
            ORouter.create(activity).nav("security")
        }
        tv_logout.setOnClickListener { showLogoutConfirm() }
        tv_user_mgr.setOnClickListener { ORouter.create(activity).nav("account_mgr") }
        tv_ident_auth.setOnClickListener {
            val accountManager = AccountManager.getInstance()
            // Logged-in sub users get an explanatory dialog instead of the kyc route; everyone
            // else, including logged-out users, is routed to kyc.
            if (accountManager.isLoggedIn && accountManager.currentAccount.isSubUser) {
                val msgPrompt = AlertDialog.Builder(activity).setMessage(R.string.sub_user_not_kyc)
                msgPrompt.setCancelable(true)
                        .setPositiveButton(R.string.i_know, DismissDialogListener).create().show()
            } else ORouter.create(activity).nav("kyc")
        }
        tv_suggestion_udesk.setOnClickListener {
            Analytics.onEvent("okextab_user_advice")
            openSuggestion()
        }
        tv_suggestion_h5.setOnClickListener {
            Analytics.onEvent("okextab_user_advice")
            openWorkOrder()
        }

        // The condition matches initViews, so a click listener is attached only when the update
        // row is visible.
        if (BuglyHelper.isNotGooglePlay()) {
            tv_update.setOnClickListener(DefaultClickListener)
        }

        tv_system_setting.setOnClickListener { openActivity(SystemSettingActivity::class.java) }

        // The back icon finishes the whole host activity, not just this fragment.
        im_back.setOnClickListener { activity.finish() }

        // The help URL is passed on as configured, while openWorkOrder runs its URL through
        // toApiUrl first.
        tv_help.setOnClickListener { openWebPage("KEY_MINE_HELP_URL".require<String>()) }

        lyt_login_register.setOnClickListener { ORouter.create(activity).nav("login") }
        tv_jion_group.setOnClickListener { ORouter.create(activity).nav("join_community") }
    }

    fun openWebPage(url: String) {
        ORouter.create(activity).put("url", url).nav("web")
    }

    fun openActivity(clazz: Class<out Any>) {
        activity.startActivity(Intent(activity, clazz))
    }

    /**
     * When logged in, the cached account is shown at once, and fetchUserInfo may then update it or
     * log out. When logged out, only the login/register entry is shown.
     */
    fun refreshLoginState() {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn) {
            showLoggedInState()
            fetchUserInfo()
        } else {
            showLoggedOutState()
        }
    }

    private fun fetchUserInfo() {
        // The futures user info load is started separately, and its result is not used here.
        FuturesCoinManager.loadUserInfo()
        ServiceManager.getService(ApiService::class.java)!!
                .loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this@MineFragment) {
                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                        // A code of 0 with no current account logs out locally, and so does code
                        // 800; with an account present the data is stored through updateUserInfo.
                        // Any other code is ignored.
                        if (resp.code == 0)
                            if (AccountManager.getInstance().currentAccount == null)
                                logoutLocally()
                            else
                                AccountManager.getInstance().updateUserInfo(resp.data)
                        else if (resp.code == 800) {
                            logoutLocally()
                        }
                        return true
                    }
                })
    }

    private fun requestLogoutApi() {
        // Local state is cleared only after the server answers with code 0; otherwise the server
        // message is shown as a toast and the user stays logged in.
        ServiceManager.getService(ApiService::class.java)!!
                .logout()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.code == 0) {
                            logoutLocally()
                        } else {
                            resp.msg.showToastText()
                        }
                        return true
                    }
                })
    }

    private fun showLogoutConfirm() {
        val okexDialog = OkexDialog(activity)
        // The dialog has an empty title and a null cancel listener. The OK action sends the logout
        // request and dismisses the dialog right away, without waiting for the reply.
        okexDialog.showDialog("", getString(R.string.logout_message), getString(R.string.cancel), null, getString(R.string.ok), View.OnClickListener {
            requestLogoutApi()
            okexDialog.dismiss()
        })
    }

    fun logoutLocally() {
        // The account is cleared before the host activity is finished, so this page closes rather
        // than switching to showLoggedOutState.
        AccountManager.getInstance().logout()
        activity.finish()
    }

    fun showLoggedInState() {
        // currentAccount is dereferenced directly, so this must only run when AccountManager
        // reports a logged-in user, as refreshLoginState ensures.
        val account = AccountManager.getInstance().currentAccount
        tv_login_name.text = account.loginName
        lyt_login_register.visibility = View.GONE
        lyt_user_info.visibility = View.VISIBLE
        ll_user_setting.visibility = View.VISIBLE
        tv_logout.visibility = View.VISIBLE
    }

    fun showLoggedOutState() {
        // This toggles the same four views as showLoggedInState in the opposite direction; the two
        // sets must stay in sync.
        lyt_login_register.visibility = View.VISIBLE
        lyt_user_info.visibility = View.GONE
        ll_user_setting.visibility = View.GONE
        tv_logout.visibility = View.GONE
    }

    fun openWorkOrder() {
        // The configured work order URL is turned into an API URL by toApiUrl before it is routed
        // to the web page.
        ORouter.create(activity).put("url", "KEY_WORK_ORDER_URL".require<String>().toApiUrl()).nav("web")
    }

    // Gathers the user details for feedback; no page is opened here.
    fun openSuggestion() {
        val deviceUUID: String = DeviceUtil.getUUID()
        var userName = ""
        var phone = ""
        var email = ""
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn) {
            val account = AccountManager.getInstance().currentAccount
            userName = account.loginName
            // An empty phone or email falls back to the login name; logged-out users keep empty
            // strings for all three fields.
            phone = if (TextUtils.isEmpty(account.phone)) account.loginName else account.phone
            email = if (TextUtils.isEmpty(account.email)) account.loginName else account.email
        }
    }
}
