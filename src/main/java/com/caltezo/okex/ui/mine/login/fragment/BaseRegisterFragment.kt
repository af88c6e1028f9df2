/*
 * Shared base for the registration screens. It wires the username, code and password inputs, turns
 * the send-code and register buttons on or off as the inputs change, and builds a tappable
 * agreement line whose three links open web pages. Subclasses supply sendCode, submitRegister,
 * onSendCodeResult and maskAccountName. After a successful register they call handleLoginResult,
 * which stores the session, may switch the selected broker, then loads user info and routes to
 * gesture setup. When isDynamicExchange is true, the fragment listens to BrokerManager from
 * initViews until onDestroy. While lazily loaded, it reruns an IP check on every network-change
 * event and shows a dialog if registration is forbidden.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.common.IPCheckResp
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.config.require
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.dialog.OkexDialog
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.RegisterActivity
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

abstract class BaseRegisterFragment : LazyFragment(), BrokerManager.BrokerChangeListener {

    /**
     * Only read by secretWatcher, where a value of 1 keeps the send-code button disabled.
     */
    private var brokerStatus: Int = 0

    protected val etUsername: EditText by bindView(R.id.et_username)
    protected val etSecret: EditText by bindView(R.id.et_secret)
    protected val vEyePass: EyePassView by bindView(R.id.v_eye_pass)
    protected val btnRegister: Button by bindView(R.id.btn_register)
    private val tvAgreement: TextView by bindView(R.id.tv_agreement)
    private val tvPrompt: TextView by bindView(R.id.tv_prompt)
    protected val tvSendSec: SecretCodeView by bindView(R.id.tv_send_sec)
    protected val tvExchange: TextView by bindView(R.id.tv_exchange)
    protected val dividerExchange: View by bindView(R.id.divider_exchange)
    /**
     * Holds the latest forbidden-IP dialog so that onLazyUnload and the dialog's OK button can
     * dismiss it.
     */
    private var dialog: OkexDialog? = null

    private val layoutId = R.layout.fragment_base_reginster
    /**
     * Read from config with -1 as the default. Any value above zero hides the exchange picker and
     * lets send-code run without a selected broker.
     */
    private var lockingExchange = "KEY_LOCKING_EXCHANGE".getOrDefault(-1)

    /**
     * 是否支持动态交易所
     */
    protected abstract fun isDynamicExchange(): Boolean

    /**
     * 处理发送验证码结果，0：成功，其它：失败；[accountName]发送验证码的用户名
     */
    protected abstract fun onSendCodeResult(code: Int, msg: String, accountName: String)

    override fun getLayoutId() = layoutId

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // With dynamic exchanges on, the agreement and prompt stay hidden until onBrokerChanged2
        // shows them for a chosen broker.
        val enableDynamic = "KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)
        if (enableDynamic) {
            tvAgreement.visibility = View.GONE
            tvPrompt.visibility = View.GONE
        }

        tvSendSec.setOnClickListener {
            // Send-code is blocked with a toast only when dynamic exchanges are on, no exchange is
            // locked (the value is at most 0) and no broker is selected yet.
            if (enableDynamic && lockingExchange <= 0 && !isBrokerReady()) {
                R.string.select_exchange_prompt.showToastRes()
            } else {
                sendCode()
            }
        }
        btnRegister.setOnClickListener { submitRegister() }
        setupAgreementText()

        // usernameWatcher recomputes the register button on edits to the username, code or
        // password. secretWatcher updates the send-code button on username edits only.
        etUsername.addTextChangedListener(usernameWatcher)
        etUsername.addTextChangedListener(secretWatcher)
        etSecret.addTextChangedListener(usernameWatcher)
        vEyePass.edit.addTextChangedListener(usernameWatcher)

        if (isDynamicExchange()) {
            // A broker that is already selected is applied at once, so the label is filled before
            // any change event arrives.
            BrokerManager.getSelectedBroker()?.let {
                onBrokerChanged2(it)
            }
            if (lockingExchange > 0) {
                tvExchange.visibility = View.GONE
                dividerExchange.visibility = View.GONE
            } else {
                tvExchange.visibility = View.VISIBLE
                dividerExchange.visibility = View.VISIBLE
                tvExchange.setOnClickListener {
                    ORouter.create(activity).nav("brokers_select")
                }
            }
            // Each broker change then calls onBrokerChanged2.
            BrokerManager.addListener(this)
        }
    }

    /**
     * Rebuilds the agreement text and reveals it and the prompt, which initViews hides when
     * dynamic exchanges are on. The link URLs are looked up from the selected broker only when a
     * link is tapped.
     */
    override fun onBrokerChanged2(broker: BrokerInfo) {
        tvExchange.text = broker.securitiesName
        setupAgreementText()
        tvAgreement.visibility = View.VISIBLE
        tvPrompt.visibility = View.VISIBLE
    }

    override fun onLazyLoad() {
        subscribeNetworkAndCheckIp()
    }

    override fun onLazyUnload() {
        // Cancels the subscriptions registered under this fragment and closes any open IP dialog.
        // onLazyLoad subscribes again on the next load.
        SubHelper.cancelAll(this)
        dismissDialog()
    }

    /**
     * 设置可点击的服务条款、免责声明和隐私政策文字
     */
    private fun setupAgreementText() {
        val color = ContextCompat.getColor(activity, android.R.color.white)
        val tos = getString(R.string.terms_of_service)
        val disclaimer = getString(R.string.disclaimer)
        val policy = getString(R.string.privacy_policy)
        // The three labels are joined with two spaces, and each range is found by indexOf. For
        // example, labels A, B and C give "A  B  C", where B spans 3 up to 4.
        val ss = SpannableString("$tos  $disclaimer  $policy")
        var index = ss.indexOf(tos)
        ss.setSpan(UnderlineSpan(), index, index + tos.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Each link gets an underline plus a ClickableSpan whose updateDrawState sets the color to
        // white instead of the default link color.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                openServiceTerms()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, index, index + tos.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = ss.indexOf(disclaimer)
        ss.setSpan(UnderlineSpan(), index, index + disclaimer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                openDisclaimer()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, index, index + disclaimer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = ss.indexOf(policy)
        ss.setSpan(UnderlineSpan(), index, index + policy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                openPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, index, index + policy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = ss
    }

    private fun subscribeNetworkAndCheckIp() {
        // Each network change runs the IP check again.
        RxBus.observe("ev_network_change")
                .subscribe(object : RxBus.EventCallback<String>(this, 0) {
                    override fun onEvent(data: String?) {
                        checkIp()
                    }
                })
        // Runs once right away, before any network event.
        checkIp()
    }

    private fun checkIp() {
        val service = WsSessionManager.createService(ApiService::class.java)
        service.checkIP().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<IPCheckResp>>(this) {
            override fun onResponse(resp: BaseResp<IPCheckResp>): Boolean {
                // A non-zero code shows the server message. A code of 0 with forbidden set opens a
                // dialog that embeds the server's message. Any other response does nothing.
                if (resp.code != 0) {
                    resp.msg.showToastText()
                } else if (resp.data.forbidden) {
                    val prompt = view!!.resources.getString(R.string.registe_not_avaliable_2, resp.data.message)
                    val ok = view!!.resources.getString(R.string.ok)
                    // Each forbidden response stores a new dialog here, so dismissDialog reaches
                    // only the most recent one.
                    dialog = OkexDialog(activity).showDialog("", prompt, "", ok, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dismissDialog()
                        }
                    })
                }
                return true
            }
        })
    }

    private fun dismissDialog() {
        // Dismiss errors are printed and swallowed, so neither unload nor the OK button throws
        // from here.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With dynamic exchanges on, the URL comes from the selected broker and stays empty if no
     * broker is selected or it has no URL. Otherwise the URL is required config. The web route
     * opens in both cases, even with an empty URL.
     */
    protected fun openServiceTerms() {
        var url = ""
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.getSelectedBroker()?.let { broker ->
                url = broker.serviceTermsUrl ?: ""
            }
        } else {
            url = "KEY_SERVICE_TERMS_URL".require<String>()
        }
        ORouter.create(activity).put("url", url).nav("web")
    }

    /**
     * Same lookup as openServiceTerms, using disclaimerUrl or the risk-disclosures config key.
     */
    protected fun openDisclaimer() {
        var url = ""
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.getSelectedBroker()?.let { broker ->
                url = broker.disclaimerUrl ?: ""
            }
        } else {
            url = "KEY_RISK_DISCLOSURES_URL".require<String>()
        }
        ORouter.create(activity).put("url", url).nav("web")
    }

    /**
     * Same lookup as openServiceTerms, using privacyPolicyUrl or the privacy-policy config key.
     */
    protected fun openPrivacyPolicy() {
        var url = ""
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            BrokerManager.getSelectedBroker()?.let { broker ->
                url = broker.privacyPolicyUrl ?: ""
            }
        } else {
            url = "KEY_PRIVACY_POLICY_URL".require<String>()
        }
        ORouter.create(activity).put("url", url).nav("web")
    }

    /**
     * 获取用户信息，保存账号后跳转手势设置页面
     */
    protected fun saveAccountAndNavigate(username: String, loginResp: LoginBean.LoginResp) {
        // Only a code-0 user-info response logs the account in, using both the login result and
        // the fetched info. It then sets RegisterActivity.monitoring and opens gesture setup with
        // goto 1. Any other response leaves this screen as it is.
        ServiceManager.getService(ApiService::class.java).loadUserInfo().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
            override fun onResponse(resp: BaseResp<LoginResp.UserInfo>?): Boolean {
                if (resp != null && resp.code == 0) {
                    AccountManager.getInstance().login(username, loginResp, resp.data)
                    RegisterActivity.monitoring = true
                    ORouter.create(activity).put("goto", 1).nav("gesture_set")
                }
                return true
            }
        })
    }

    /**
     * Attached to all three inputs; every edit recomputes the register button.
     */
    private val usernameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateRegisterButton()
        }
    }

    private fun updateRegisterButton() {
        // Register is enabled only with a non-blank username and at least 6 characters in both the
        // code field and the password. For example, a 5-character code keeps it disabled.
        btnRegister.isEnabled = !etUsername.text.isBlank() && etSecret.text.length >= 6 && vEyePass.getText().length >= 6

    }

    private var secretWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Uses isEmpty rather than isBlank, so a username of only spaces enables send-code but
            // not register.
            tvSendSec.isEnabled = !TextUtils.isEmpty(etUsername.text)&&brokerStatus!=1
        }
    }

    /**
     * 隐藏部分用户名后返回
     */
    protected abstract fun maskAccountName(accountName: String): String

    /**
     * Reads the trimmed username from the field when the response arrives and stores it with the
     * returned token. It then switches broker if needed and fetches user info before navigating.
     */
    protected fun handleLoginResult(data: LoginBean.LoginResp) {
        val accountName = etUsername.text.toString().trim()
        SessionStore.setAccount(accountName, data.token)
        switchBrokerIfNeeded(data.currentBid)
        saveAccountAndNavigate(accountName, data)
    }

    private fun switchBrokerIfNeeded(brokerIdToSwitch: String?): Boolean {
        // 切换到登录返回的交易所
        val bid = brokerIdToSwitch?.toIntOrNull()
        val selectedBroker = BrokerManager.getSelectedBroker()
        var switched = false

        if (bid != null && selectedBroker != null && bid != selectedBroker.brokerId) {
            switched = BrokerManager.selectBroker(bid)
        }
        return switched
    }

    protected abstract fun sendCode()

    protected abstract fun submitRegister()

    /**
     * Without dynamic exchanges there is no broker to pick, so the answer is true.
     */
    fun isBrokerReady(): Boolean {
        if (isDynamicExchange()) {
            return BrokerManager.getSelectedBroker() != null
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addListener call in initViews. isDynamicExchange must give the same answer
        // at both points, or the listener stays registered.
        if (isDynamicExchange()) {
            BrokerManager.removeListener(this)
        }
    }
}
