/*
 * Runs a login screen whose subclasses supply the login request, input validation and whether
 * broker selection applies, while this base wires the login button, forgot-password link,
 * saved-account switcher and exchange label. After a first login step, a subclass calls
 * showTotpInput or showSmsDialog. Both send the entered code through loginStep2 and, on code 0,
 * store the session and hand the result to onLoginResp. onLoginResp loads user info, saves the
 * account, routes to gesture setup or the next page and finishes the activity. The broker listener
 * added in initViews is removed in onDestroy, and both steps are gated by isBrokerSupported.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.common.CountryBean
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.futures.manager.FuturesCoinManager
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.dialog.ConfirmDialog
import com.caltezo.core.widget.inputview.ClearEditView
import com.caltezo.core.widget.inputview.ClearableEditText
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.R
import com.caltezo.okex.coin.Analytics
import com.caltezo.okex.ui.mine.login.LoginActivity
import com.caltezo.okex.ui.mine.login.SmsCodeDialog
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * Shared base for login tabs: subclasses implement onLoginRequested, isValidInput and
 * isBrokerSupported, and receive exchange changes through onBrokerChanged2.
 */
abstract class BaseLoginFragment : LazyFragment(), BrokerManager.BrokerChangeListener {

    /**
     * Shown in the SMS dialog both as the phone number and as the user name, so a subclass must
     * set it before calling showSmsDialog.
     */
    protected var username = ""// 用于短信验证码弹窗
    /**
     * Passed to SessionStore.setAccount and AccountManager.login after the second step, so it must
     * hold the account before that step succeeds.
     */
    protected var loginAccount = ""  //登录用的账号
    //区号
    protected var country: CountryBean.Country = CountryBean.Country()

    protected val tvAreaCode: TextView by bindView(R.id.tv_area_code)

    //用户名
    protected val etUsername: EditText by bindView(R.id.et_username)

    //密码
    protected val etEyePass: EyePassView by bindView(R.id.et_eye_pass)

    //登录按钮
    private val btnLogin: Button by bindView(R.id.btn_login)

    private val ivDrop: ImageView by bindView(R.id.iv_drop)

    private val lytInput: LinearLayout by bindView(R.id.lyt_input)

    private val lytSelect: LinearLayout by bindView(R.id.lyt_select)

    private val lytSelectContainer: LinearLayout by bindView(R.id.lyt_select_container)

    private val tvSelectClose: TextView by bindView(R.id.tv_select_close)

    protected val tvForgotPass: TextView by bindView(R.id.tv_forgot_pass)

    //登录面板与 TOTP 验证码输入面板
    private val lytLoginPanel: LinearLayout by bindView(R.id.lyt_login_panel)
    private val lytTotpPanel: LinearLayout by bindView(R.id.lyt_totp_panel)
    private val totpCode: ClearableEditText by bindView(R.id.totp_code)

    private val submitButton: Button by bindView(R.id.submit_button)
    private val backButton: TextView by bindView(R.id.back_button)

    /**
     * Read once when the fragment is constructed, with -1 as the default; a value above 0 hides
     * the exchange selector and lets forgot-password skip the broker check.
     */
    private var lockingExchange = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)

    private val tvExchangeSelect: TextView by bindView(R.id.tv_exchange)
    private val dividerExchangeSelect: View by bindView(R.id.divider_exchange)

    /**
     * Holds input that arrives before the view exists; onActivityCreated writes it into the
     * username field.
     */
    private var savedInput = ""
    /**
     * Blank values are ignored; once started, the field is filled and the cursor moved to the end,
     * and the value is kept either way so a later onActivityCreated can restore it.
     */
    fun setPendingInput(value: String) {
        if (value.isNotBlank()) {
            if (isStarted()) {
                etUsername.setText(value)
                etUsername.setSelection(value.length)
            }
            savedInput = value
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_base_login

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Set on every initViews, so a recreated view starts again with the area code "86".
        country.telephoneCode = "86"  //默认中国
        // The drop arrow and selector are only offered when more than one account is saved;
        // showLoginPanel repeats this check after accounts are removed.
        if (AccountManager.getInstance().accountList.size > 1) {
            ivDrop.visibility = View.VISIBLE
            ivDrop.setOnClickListener { showAccountSelector() }
            tvSelectClose.setOnClickListener { showLoginPanel() }
        } else {
            ivDrop.visibility = View.GONE
        }
        btnLogin.setOnClickListener {
            Analytics.onEvent("user_Login")
            onLoginRequested()
        }
        tvForgotPass.setOnClickListener {
            if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
                // With dynamic exchanges enabled, no locked exchange (value 0 or below) and no
                // broker selected, a toast is shown and navigation is skipped.
                if (lockingExchange <= 0 && !isBrokerResolved()) {
                    R.string.select_exchange_prompt.showToastRes()
                    return@setOnClickListener
                }
            }
            ORouter.create(activity).nav("forget_pwd")
        }

        if (isBrokerSupported()) {
            BrokerManager.getSelectedBroker()?.let { onBrokerChanged2(it) }
            if (lockingExchange > 0) {
                tvExchangeSelect.visibility = View.GONE
                dividerExchangeSelect.visibility = View.GONE
            } else {
                tvExchangeSelect.visibility = View.VISIBLE
                dividerExchangeSelect.visibility = View.VISIBLE
                // A logged-in user cannot change the exchange: the label is dimmed, its icon is
                // cleared and no click listener is attached.
                if (AccountManager.getInstance().isLoggedIn) {
                    tvExchangeSelect.alpha = 0.6f
                    tvExchangeSelect.setCompoundDrawables(null, null, null, null)
                } else {
                    tvExchangeSelect.setOnClickListener {
                        ORouter.create(activity).nav("brokers_select")
                    }
                }
            }
            // Must be balanced by removeListener in onDestroy, so isBrokerSupported has to return
            // the same value at both points.
            BrokerManager.addListener(this)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInput.isNotBlank()) {
            etUsername.setText(savedInput)
            etUsername.setSelection(savedInput.length)
        }
    }

    protected abstract fun onLoginRequested()

    override fun onBrokerChanged2(broker: BrokerInfo) {
        tvExchangeSelect.text = broker.securitiesName
    }

    override fun onLazyLoad() {

    }

    /**
     * Drops every RxBus or HTTP subscription tied to this fragment when it is lazily unloaded.
     */
    override fun onLazyUnload() {
        SubHelper.removeSubscriptions(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isBrokerSupported()) {
            BrokerManager.removeListener(this)
        }
    }

    /**
     * Fetches user info after a successful login step; the caller must already have stored the
     * session for loginAccount.
     */
    protected fun onLoginResp(loginResp: LoginBean.LoginResp) {

        ServiceManager.getService(ApiService::class.java)
                .loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>?): Boolean {
                        // Code 0 saves the account and leaves the screen; codes 800 or 403 only
                        // store the new token on AccountManager; any other code does nothing here.
                        if (resp?.code == 0) {
                            saveAccountAndNavigate(resp.data, loginResp)
                        } else if (resp?.code == 800 || resp?.code == 403) {
                            AccountManager.getInstance().updateLoginToken(loginResp.token)
                        }
                        return true
                    }
                })
    }


    /**
     * Order matters: the account is registered before the futures user info is loaded and before
     * navigation, and the activity finishes with RESULT_OK last. With no gesture pattern saved,
     * gesture_set opens with goto set to 0.
     */
    private fun saveAccountAndNavigate(info: LoginResp.UserInfo, resp: LoginBean.LoginResp) {
        AccountManager.getInstance().login(loginAccount, resp, info)
        FuturesCoinManager.loadUserInfo()
        if (!GestureLockManager.hasPassword()) {
            ORouter.create(activity).put("goto", 0).nav("gesture_set")
        } else {
            ORouter.doNext(activity)
        }

        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * The host activity must be a LoginActivity. Listeners are set again on each call, so the
     * submit button always uses the latest step2Type.
     */
    protected fun showTotpInput(step2Type: Int) {
        (activity as LoginActivity).let { activity ->
            activity.setupWindow()
            lytLoginPanel.visibility = View.GONE
            lytTotpPanel.visibility = View.VISIBLE
            submitButton.setOnClickListener { loginWithTotp(step2Type) }
            backButton.setOnClickListener {
                activity.showTabs()
                hideTotpPanel()
            }
        }
    }

    /**
     * Clears the code so that reopening the panel starts empty.
     */
    private fun hideTotpPanel() {
        lytLoginPanel.visibility = View.VISIBLE
        lytTotpPanel.visibility = View.GONE
        totpCode.setText("")
    }

    private fun loginWithTotp(step2Type: Int) {
        // The code is trimmed; blank input only shows a toast and sends no request.
        val valid = totpCode.text.toString().trim()
        if (valid.isBlank()) {
            R.string.please_enter_totp_code.showToastRes()
        } else {
            ServiceManager.getService(ApiService::class.java)
                    .loginStep2(valid, step2Type, 3022)
                    .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {

                        override fun onFail(ex: HttpException) = true

                        override fun onResponse(resp: BaseResp<LoginBean.LoginResp>): Boolean {
                            when (resp.code) {
                                0 -> {
                                    // The token is stored for loginAccount before onLoginResp
                                    // loads user info; a non-zero code shows the server message
                                    // and keeps the panel open.
                                    SessionStore.setAccount(loginAccount, resp.data.token)
                                    onLoginResp(resp.data)
                                }
                                else -> resp.msg.showToastText()
                            }
                            return true
                        }
                    })
        }
    }

    /**
     * 显示账号选择列表
     */
    private fun showAccountSelector() {
        // Swaps the input area for the selector and rebuilds one row for each saved account, so
        // rows never duplicate on repeated opens.
        lytInput.visibility = View.GONE
        lytSelect.visibility = View.VISIBLE
        lytSelectContainer.removeAllViews()

        var needMargin = false
        for (account in AccountManager.getInstance().accountList) {
            val accountItem = ClearEditView(activity)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 48f.dpToPx(activity))
            // Every row after the first is moved up 1 pixel so neighbouring rows overlap.
            if (needMargin) {
                layoutParams.setMargins(0, -1, 0, 0)
            } else {
                needMargin = true
            }
            lytSelectContainer.addView(accountItem, layoutParams)

            accountItem.setTextAndFocus(account.loginName, false)
            // Clearing a row removes that account's gesture password, the stored account and the
            // row; only when no accounts remain does the login panel return, so with one left the
            // selector stays open.
            accountItem.setClearListener {
                GestureLockManager.clearPasswordFor(account.loginName)
                AccountManager.getInstance().removeAccount(account)
                lytSelectContainer.removeView(accountItem)
                if (AccountManager.getInstance().accountList.size == 0) {
                    showLoginPanel()
                }
            }
            accountItem.setOnClickListener(AccountItemClickListener(this, account))
        }
    }

    /**
     * Holds the fragment and one account so each row's click acts on its own account.
     */
    private class AccountItemClickListener(private val fragment: BaseLoginFragment, private val account: AccountManager.Account) : View.OnClickListener {

        override fun onClick(v: View?) {
            fragment.let {
                val activity = it.activity as LoginActivity
                //选中子用户时需要选中第三个tab
                if (account.isSubUser) {
                    activity.selectTab(account.loginName, 2)
                } else {
                    activity.selectTab(account.loginName)
                }
                it.showLoginPanel()
                // For an account with loginState 1, the ev_account_change subscription is
                // registered before switchAccount is called; when it fires, gesture verification
                // is marked due, opened, and the login activity finishes.
                if (account.loginState == 1) {
                    RxBus.waitForMultiEvent(arrayOf("ev_account_change"))
                            .subscribe(object : RxBus.EventCallback<String?>(fragment) {
                                override fun onEvent(obj: String?) {
                                    GestureLockManager.setVerifyDue(true)
                                    GestureLockManager.openVerifyPage(activity)
                                    fragment.activity.finish()
                                }
                            })
                    AccountManager.getInstance().switchAccount(it.activity, account.loginName)
                }
            }
        }
    }

    /**
     * Restores the input area and recomputes the drop arrow, since accounts may have been removed
     * in the selector.
     */
    private fun showLoginPanel() {
        lytInput.visibility = View.VISIBLE
        lytSelect.visibility = View.GONE

        if (AccountManager.getInstance().accountList.size > 1) {
            ivDrop.visibility = View.VISIBLE
        } else {
            ivDrop.visibility = View.GONE
        }
    }

    /**
     * 显示短信验证码输入框
     * @param resend 为 true 时发送验证码
     */
    protected fun showSmsDialog(resend: Boolean, step2Type: Int, behavior: Int) {
        // Each call builds a new non-cancelable dialog; re-prompts after a blank or rejected code
        // call this again with resend false, so no new SMS is sent.
        val smsCodeDialog = SmsCodeDialog(activity)
        smsCodeDialog.setCancelable(false)
        smsCodeDialog.setCallback(object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(dialog: ConfirmDialog) {
                dialog as SmsCodeDialog
                val code = dialog.getInputCode()
                if (code.isBlank()) {
                    R.string.msg_code_hint.showToastRes()
                    showSmsDialog(false, step2Type, behavior)
                } else {
                    submitSmsCode(dialog.getInputCode(), step2Type, behavior)
                }
            }

            override fun onCancel(dialog: ConfirmDialog) {}
        })
        // Phone number, user id, name and area code are set after show2; the area code comes from
        // country, "86" unless changed.
        smsCodeDialog.show2()
        smsCodeDialog.setPhoneNumber(username)
        smsCodeDialog.setUserId(behavior)
        smsCodeDialog.showUserName(username)
        smsCodeDialog.setAreaCode(country.telephoneCode)

        // Only the first prompt (resend true) triggers sending a code.
        if (resend) {
            smsCodeDialog.sendCode(false)
        }
    }

    /**
     * Sends the SMS code as the second login step; success follows the TOTP path, and a non-zero
     * code shows the server message and reopens the dialog without resending.
     */
    private fun submitSmsCode(code: String, step2Type: Int, behavior: Int) {
        ServiceManager.getService(ApiService::class.java)
                .loginStep2(code, step2Type, 3022)
                .subscribe(object : HttpCallback<BaseResp<LoginBean.LoginResp>>(this, true) {

                    override fun onFail(ex: HttpException) = true

                    override fun onResponse(resp: BaseResp<LoginBean.LoginResp>): Boolean {
                        when (resp.code) {
                            0 -> {
                                SessionStore.setAccount(loginAccount, resp.data.token)
                                onLoginResp(resp.data)
                            }
                            else -> {
                                resp.msg.showToastText()
                                showSmsDialog(false, step2Type, behavior)
                            }
                        }
                        return true
                    }
                })
    }

    /**
     * Validation hook for subclasses; it is not called from this class.
     */
    protected abstract fun isValidInput(input: String): Boolean

    /**
     * Parses the value as a broker id; null, non-numeric or unknown ids return false. A broker
     * already selected also returns false; otherwise the result of selectBroker is returned. The
     * lockingExchange field is not changed.
     */
    fun setLockingExchange(value: String?): Boolean {
        BrokerManager.apply {
            val broker = value?.toIntOrNull()?.let { findBrokerById(it) }
            if (broker != null) {
                val current = getSelectedBroker()
                if (current == null || broker != current) {
                    return selectBroker(broker.brokerId)
                }
            }
        }
        return false
    }

    /**
     * True when broker selection is unsupported or a broker is already selected; forgot-password
     * uses it to block navigation.
     */
    fun isBrokerResolved() = !isBrokerSupported() || BrokerManager.getSelectedBroker() != null

    protected abstract fun isBrokerSupported(): Boolean
}
