/*
 * Builds and drives the account security settings screen: a RecyclerView shows switch rows,
 * clickable entry rows, spacer rows and text rows, all held in one mutable list that the adapter
 * shares. Every onResume reloads the user profile from the server, stores it in AccountManager and
 * rebuilds that list from the account flags and the local gesture and futures settings. Row clicks
 * go through handleClick or handleSwitchClick. These either navigate to other screens or open a
 * chain of dialogs: a trade password check, then SMS/Google code entry or a follow-up settings
 * dialog, then an API call. A successful response patches the row that findItem returns and
 * refreshes the adapter; dialogs are kept in fields so later callbacks and onDestroy can dismiss
 * them.
 */
package com.caltezo.okex.ui.mine.security

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.TradePassFrequencyReq
import com.caltezo.biz.futures.settings.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.core.widget.dialog.ConfirmDialog
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.SecuritySwitchItemBinding
import com.caltezo.okex.databinding.SecurityTypeItemBinding
import com.caltezo.okex.databinding.SimpleTextBinding
import android.support.v7.widget.DividerItemDecoration
import com.caltezo.okex.ui.mine.gesture.GestureSettingsDialog
import com.caltezo.okex.ui.mine.security.dialog.SecurityAuthDialog
import com.caltezo.okex.ui.mine.security.dialog.SecurityBottomDialog
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Linker

/**
 * 安全中心
 */
class SecurityActivityV2 : BaseActivity() {
    private val rcv_view: RecyclerView by bindView(R.id.rcv_view)
    private val multiTypeAdapter = DataBindingMultiTypeAdapter()
    /**
     * Backing list handed to the adapter by reference in initData, so loadItems and the click
     * handlers change it in place and then call notifyDataSetChanged; entries are SecurityItem
     * rows or Strings, where an empty String is a spacer.
     */
    private val items = mutableListOf<Any>()
    /**
     * Latest SecurityAuthDialog opened by showGestureDialog; each call replaces it, and success
     * callbacks dismiss whatever is stored here, as does onDestroy.
     */
    var gestureDialog: SecurityAuthDialog? = null
        private set
    /**
     * Set by showPhishingCodeDialog so that EmailVerifyClickListener can close the dialog once the
     * server accepts the code.
     */
    var phishingCodeDialog: CommonDialog? = null
        private set
    /**
     * Frequency picker from showDialogType; it is closed with dismissAllowingStateLoss, which does
     * not throw if the activity state was already saved.
     */
    private var securityBottomDialog: SecurityBottomDialog? = null

    override fun initData() {
        // One String class maps to two binders: NonEmptyPredicate returns index 0
        // (SpaceItemBinder) for an empty string and 1 (StrItemBinder) otherwise, so the order of
        // the binders in to() must match those indices.
        multiTypeAdapter.register(String::class.java)
                .to(SpaceItemBinder(), StrItemBinder(R.layout.mine_item_str, 24))
                .withLinker(NonEmptyPredicate)
        multiTypeAdapter.register(SecuritySettingSwitchItem::class.java, object : SimpleBindingDelegate<SecuritySettingSwitchItem, SecuritySwitchItemBinding>(R.layout.security_item_switch_view, 55) {
            override fun onBindViewHolder(holder: BindingViewHolder<SecuritySwitchItemBinding>, item: SecuritySettingSwitchItem) {
                super.onBindViewHolder(holder, item)
                val statusSwitch = holder.itemView.findView<UntouchableSwitchCompat>(R.id.status_switch)
                // Only the switch view gets this listener; the requested state is the inverse of
                // the item's current state, and the row itself changes only after
                // handleSwitchClick updates switchStatus and refreshes.
                statusSwitch.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        handleSwitchClick(item.itemType, !item.switchStatus)
                    }
                })
            }
        })
        multiTypeAdapter.register(SecuritySettingItem::class.java, object : SimpleBindingDelegate<SecuritySettingItem, SecurityTypeItemBinding>(R.layout.security_item_view, 54) {
            override fun onBindViewHolder(holder: BindingViewHolder<SecurityTypeItemBinding>, item: SecuritySettingItem) {
                super.onBindViewHolder(holder, item)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Rows built with isEntrance false, such as the email row once the email
                        // is verified, ignore taps.
                        if (item.isEntrance)
                            handleClick(item.itemType)
                    }

                })
            }

        })
        multiTypeAdapter.items = items
        // 1 is the vertical orientation constant, so dividers are drawn between stacked rows using
        // the inset drawable set below.
        val decoration = DividerItemDecoration(this, 1)
        rcv_view.addItemDecoration(decoration.apply { setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp)) })
        rcv_view.layoutManager = LinearLayoutManager(this)
        rcv_view.adapter = multiTypeAdapter
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the whole list every time the screen returns, which is how results from screens
        // opened through ORouter (gesture setup, password or binding pages) show up here.
        loadUserInfo()
    }

    /**
     * 安全开关项点击处理
     */
    private fun handleSwitchClick(type: SecurityType, isOpen: Boolean) {
        // The cast expects the row for type to exist and to be a switch row; isOpen is the state
        // the user asked for.
        val data = findItem(type) as SecuritySettingSwitchItem
        when (type) {
            // Turning off goes through showTradePassDialog mode 0, which clears the stored gesture
            // before onSuccess sets the switch off and updateGestureItems removes the NEED_GESTURE
            // and MODIFY_GESTURE rows.
            SecurityType.GESTURES_PASSWORD -> {
                if (isOpen) {
                    // Turning on only navigates; the switch and the gesture rows are updated when
                    // onResume rebuilds the list from GestureLockManager.hasPassword().
                    ORouter.create(this).nav("gesture_set")
                } else {
                    //关闭手势登陆需要验证交易密码
                    showTradePassDialog(0) { data.switchStatus = isOpen; updateGestureItems(); multiTypeAdapter.notifyDataSetChanged() }
                }
            }
            SecurityType.LOGIN_GOOGLE_VERIFY -> {
                // The first request returns the behavior and type that the server asks for;
                // loginGoogleSwitch then collects the codes and sends the actual toggle, so the
                // switch is not changed here.
                ServiceManager.getService(ApiService::class.java).loginGoogleSwitchGo().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                    override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                        when (resp?.code) {
                            0 -> {
                                loginGoogleSwitch(resp.data.behavior, resp.data.type,data)
                            }
                            else -> {
                                resp?.msg?.showToastText()
                            }
                        }
                        return true
                    }
                })
            }
            SecurityType.PLACE_ORDER_CONFIRM -> {
                // Applied locally at once with no server call; the stored 1 or 0 is read back in
                // loadItems through getChartType(this) == 1.
                data.switchStatus = isOpen
                FuturesSettings.setChartType(this, if(isOpen) 1 else 0)
            }
            else -> {}
        }
        // RecyclerView throws IllegalStateException when the adapter is notified during layout
        // computation, so the refresh is skipped in that state.
        if (!rcv_view.isComputingLayout)
            multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * 登陆谷歌验证
     */
    private fun loginGoogleSwitch(behavior: Int,type: Int,data: SecuritySettingSwitchItem) {
        // The SecurityAuthDialog callback supplies the SMS and Google codes. On success the row
        // flips from its current state rather than taking the requested value, and the stored
        // gestureDialog is dismissed; on failure the dialog stays open and the server message is
        // shown.
        showGestureDialog(behavior, type) { _, smsCode, googleCode ->
            ServiceManager.getService(ApiService::class.java).loginGoogleSwitch(googleCode, smsCode).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                    when (resp?.code) {
                        0 -> {
                            data.switchStatus = !data.switchStatus
                            gestureDialog?.dismiss()
                            multiTypeAdapter.notifyDataSetChanged()
                        }
                        else -> {
                            resp?.msg?.showToastText()
                        }
                    }
                    return true
                }
            })
        }
    }

    /**
     * SecuritySettingItem点击事件分发
     */
    private fun handleClick(type: SecurityType) {
        // Same lookup-and-cast pattern as handleSwitchClick, so type must be present as a
        // SecuritySettingItem row.
        val data = findItem(type) as SecuritySettingItem
        when (type) {
            SecurityType.NEED_GESTURE -> {
                // After the trade password check, mode 1 opens GestureSettingsDialog; onSuccess
                // runs only when that dialog is confirmed, and it rereads the lock timeout into
                // the row text.
                showTradePassDialog(1) {
                    data.content = gestureIntervalText()
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }
            SecurityType.MODIFY_GESTURE -> {
                // Mode 3 falls into the else branch of TradePassClickListener, which opens
                // gesture_set once the password is accepted.
                showTradePassDialog(gestureType = 3)
            }
            SecurityType.LOGIN_PASSWORD -> {
                // The integer put under "type" selects what the security_container screen shows,
                // and each branch below passes a different value depending on the current binding
                // state.
                ORouter.create(this).put("type", 1).nav("security_container")
            }
            SecurityType.GOOGLE_VERIFY -> {
                // Unbound Google passes 3 and bound passes 8; the SMS branch uses 5 and 9 in the
                // same way, and the trade password branch uses 2 when a password is set and 7 when
                // it is not.
                if (!AccountManager.getInstance().currentAccount.isBindGoogle) {
                    ORouter.create(this).put("type", 3).nav("security_container")
                } else {//修改绑定
                    ORouter.create(this).put("type", 8).nav("security_container")
                }
            }
            SecurityType.SMS_VERIFY -> {
                if (!AccountManager.getInstance().currentAccount.isBindPhone) {
                    ORouter.create(this).put("type", 5).nav("security_container")
                } else {//修改绑定
                    ORouter.create(this).put("type", 9).nav("security_container")
                }
            }
            SecurityType.EMAIL_VERIFY -> {
                // The bind screen receives the stored email only when one exists, so an empty
                // email means no extra is passed.
                if (AccountManager.getInstance().currentAccount.email.isEmpty()) {
                    ORouter.create(this).nav("security_bind_email")
                } else {
                    ORouter.create(this).put("email", AccountManager.getInstance().currentAccount.email).nav("security_bind_email")
                }
            }
            SecurityType.PHISHING_CODE -> {
                // Mode 2: the phishing code dialog opens only after the trade password is
                // accepted.
                showTradePassDialog(2)
            }
            SecurityType.ASSETS_PASSWORD -> {
                if (AccountManager.getInstance().currentAccount.isSetTradePwd) {//交易密码修改
                    ORouter.create(this).put("type", 2).nav("security_container")
                } else {//交易密码绑定
                    ORouter.create(this).put("type", 7).nav("security_container")
                }
            }
            SecurityType.ASSETS_PASS_TIME -> {
                // The tag is passed to SecurityBottomDialog.newInstance, and the chosen option
                // comes back through the callback set in showDialogType.
                showDialogType("assets_pass_type")
            }
            else -> {}
        }

    }

    /**
     * 原始密码验证成功后，进行钓鱼码设置。
     */
    private fun showPhishingCodeDialog() {
        // Inflated without a parent because CommonDialog hosts it; the EditText is handed to the
        // confirm listener, which reads it again after the server responds in order to fill the
        // row's subContent.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_phishing_code, null)
        val etPhishingCode = view.findViewById<EditText>(R.id.et_code)
        phishingCodeDialog = CommonDialog(this)
                .showCustomDialog(getString(R.string.set_phishing_code), view, getString(R.string.cancel), null,
                        getString(R.string.confirm), EmailVerifyClickListener(etPhishingCode))
    }

    /**
     * 安全相关修改，交易密码验证。
     */
    private fun showTradePassDialog(gestureType: Int, onSuccess:(()->Unit)? = null) {
        // Builds a new dialog on each call. The confirm listener carries gestureType and
        // onSuccess, so one dialog serves every follow-up action: 0 clears the gesture, 1 opens
        // the interval settings, 2 opens the phishing code dialog, and any other value opens
        // gesture_set. Cancel has no listener.
        val dialog = CommonDialog(this)
        val cancel = resources.getString(R.string.cancel)
        val confirm = resources.getString(R.string.confirm)
        val title = resources.getString(R.string.gesture_password_dialog_title)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_trade_password, null)
        val etPassword = view.findViewById<View>(R.id.et_password) as EditText
        dialog.showCustomDialog(title, view, cancel, null, confirm, TradePassClickListener(etPassword, dialog,gestureType,onSuccess))
    }

    /**
     * 资金密码支付频率
     */
    private fun showDialogType(tag: String) {
        securityBottomDialog = SecurityBottomDialog.newInstance(tag)
        // Maps each option to a request: EVERY_TWO_INPUT sends 1 and EACH_INPUT sends 2, both
        // without codes, while NO_INPUT sends 0 only after SMS/Google verification; frequencyText
        // maps the same numbers back to the row text.
        securityBottomDialog?.setCallback { type ->
            when (type) {
                SecurityType.NO_INPUT -> {
                    ServiceManager.getService(ApiService::class.java).tradeFrequencyGo().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                            when (resp?.code) {
                                0 -> {
                                    // gestureDialog is dismissed right after the update request is
                                    // sent, without waiting for its result; updateTradeFrequency
                                    // reports a failure with a toast.
                                    showGestureDialog(resp.data.behavior,resp.data.type) { _, smsCode, googleCode ->
                                        updateTradeFrequency(0, googleCode, smsCode)
                                        gestureDialog?.dismiss()
                                    }
                                }
                                else -> {
                                    resp?.msg?.showToastText()
                                }
                            }
                            return true
                        }
                    })
                }
                SecurityType.EACH_INPUT -> {
                    updateTradeFrequency(2)
                }
                SecurityType.EVERY_TWO_INPUT -> {
                    updateTradeFrequency(1)
                }
                else -> {}
            }
        }
        securityBottomDialog?.show(fragmentManager, "assets_pass")
    }

    /**
     * 短信及谷歌验证码验证
     */
    private fun showGestureDialog(behavior:Int,type: Int, onVerified: (String, String, String) -> Unit) {
        // Each call builds a fresh dialog and overwrites the field, so later success handlers and
        // onDestroy can only dismiss the most recent one; behavior and type are passed straight
        // through from the server's CodeVerifyResp.
        gestureDialog = SecurityAuthDialog(this)
        gestureDialog?.setBehaviorAndType(behavior,type)
        gestureDialog?.setCallback(onVerified)
        gestureDialog?.show()
    }

    /**
     * 修改支付频率
     */
    private fun updateTradeFrequency(tradeFrequency: Int, verifyCode: String = "", smsCode: String = "") {
        // The codes default to empty strings for options that need no verification.
        // TradePassFrequencyReq receives tradeFrequency, smsCode and then verifyCode, while
        // callers pass the Google code as verifyCode.
        ServiceManager.getService(ApiService::class.java).tradePassFrequency(TradePassFrequencyReq(tradeFrequency, smsCode, verifyCode)).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                when (resp?.code) {
                    0 -> {
                        R.string.otc_modify_success.showToastRes()
                        // Any exception from the row lookup, cast, refresh or dismiss is printed,
                        // and the remaining steps are skipped; by then the success toast has
                        // already been shown.
                        try {
                            val item = findItem(SecurityType.ASSETS_PASS_TIME) as SecuritySettingItem
                            // Example: a success with tradeFrequency 1 sets the row text to the
                            // every-two-hours string.
                            item.content = frequencyText(tradeFrequency)
                            multiTypeAdapter.notifyDataSetChanged()
                            securityBottomDialog?.dismissAllowingStateLoss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        resp?.msg?.showToastText()
                    }
                }
                return true
            }
        })
    }

    /**
     * 交易密码验证成功后的回调事件
     */
    private inner class TradePassClickListener(val etPassword: EditText, val dialog: CommonDialog,val gestureType:Int,val onSuccess:(()->Unit)?) : View.OnClickListener {
        override fun onClick(v: View) {
            // An empty result from applyCipher is treated as invalid input, and no request is
            // sent.
            val pas = AccountManager.getInstance().applyCipher(etPassword.text.toString())
            if (TextUtils.isEmpty(pas)) {
                R.string.please_enter_valid_trade_password.showToastRes()
            } else {
                // Only the ciphered value is sent; the raw text stays on the device.
                WsSessionManager.createService(ApiService::class.java).checkLoginPass(null, pas, 0)
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@SecurityActivityV2) {
                            override fun onResponse(t: BaseResp<Void>): Boolean {
                                if (t.code == 0) {
                                    // On failure the password dialog stays open so the user can
                                    // retry; on success it closes before any follow-up action.
                                    dialog.dismiss()
                                    when(gestureType){
                                        2 ->{//设置钓鱼码
                                            dialog.dismiss()
                                            showPhishingCodeDialog()
                                        }
                                        1 ->{//手势密码间隔设置，成功以后回调更新手势item
                                            // onSuccess runs only on confirm; cancelling closes
                                            // the settings dialog without touching the row.
                                            val settingsDialog = GestureSettingsDialog(this@SecurityActivityV2)
                                            settingsDialog.setCallback(object :ConfirmDialog.ConfirmListener{
                                                override fun onConfirm(dialog: ConfirmDialog) {
                                                    settingsDialog.dismiss()
                                                    onSuccess?.invoke()
                                                }

                                                override fun onCancel(dialog: ConfirmDialog) {
                                                    settingsDialog.dismiss()
                                                }
                                            })
                                            settingsDialog.show2()
                                        }
                                        0 ->{//重置手势
                                            // Clearing happens before onSuccess, so
                                            // updateGestureItems then sees hasPassword() as false
                                            // and removes the gesture rows.
                                            GestureLockManager.clearPassword()
                                            onSuccess?.invoke()
                                        }
                                        else -> {//修改手势
                                            // Reached for gestureType 3 and for any other value
                                            // not matched above.
                                            ORouter.create(this@SecurityActivityV2).put("goto", 0).put("gesture_type", 1).nav("gesture_set")
                                        }
                                    }
                                } else {
                                    t.msg.showToastText()
                                }
                                return true
                            }

                        })
            }
        }
    }

    private inner class EmailVerifyClickListener(val etPhishingCode: EditText) : View.OnClickListener {
        override fun onClick(v: View?) {
            // An empty code is ignored with no message and no request.
            if (etPhishingCode.text.toString().length > 0) {
                val service = ServiceManager.getService(ApiService::class.java)
                service.modifyEmailVerify(etPhishingCode.text.toString()).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@SecurityActivityV2) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        when (resp?.code) {
                            0 -> {
                                try {
                                    phishingCodeDialog?.dismiss()
                                    val item = findItem(SecurityType.PHISHING_CODE) as SecuritySettingItem
                                    // The row shows the text still in the field when the response
                                    // arrives, not a value returned by the server.
                                    item.subContent = etPhishingCode.text.toString()
                                    multiTypeAdapter.notifyDataSetChanged()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            else -> {
                                resp?.msg?.showToastText()
                            }
                        }
                        return true
                    }
                })
            }
        }
    }

    /**
     * 根据当前账户信息生成安全设置项，邮箱，谷歌验证码等。
     */
    private fun loadItems() {
        // Rebuilding from scratch keeps rows from duplicating across repeated onResume calls, and
        // it leaves only the gesture switch at index 0 when updateGestureItems runs next.
        items.clear()
        val account = AccountManager.getInstance().currentAccount

        items.add(SecuritySettingSwitchItem(SecurityType.GESTURES_PASSWORD, getString(R.string.gesture_password), GestureLockManager.hasPassword()))
        // Inserts at index 1 here; when a gesture is stored, the order becomes switch,
        // NEED_GESTURE, MODIFY_GESTURE.
        updateGestureItems()
        // Empty strings render as spacer rows through NonEmptyPredicate; the non-empty auth_prompt
        // string below renders as a text row.
        items.add("")
        items.add(SecuritySettingItem(SecurityType.LOGIN_PASSWORD, getString(R.string.Account_pwd), true, getString(R.string.otc_bank_modify)))
        // The login Google switch exists only for accounts with Google bound, so handleSwitchClick
        // can receive LOGIN_GOOGLE_VERIFY only in that case.
        if (account.isBindGoogle) {
            items.add(SecuritySettingSwitchItem(SecurityType.LOGIN_GOOGLE_VERIFY, getString(R.string.mine_login_google_verity), account.authLogin))
        }
        items.add(getString(R.string.auth_prompt))
        //authTrade 1、3 开启谷歌验证，2、3 开启短信验证
        val googleVerityContent: String
        if (account.isBindGoogle) {
            // Example: authTrade 3 marks both Google and SMS as open, with the SMS row showing the
            // phone number; authTrade 1 shows Google as open and SMS as unopened.
            when (account.authTrade) {
                1, 3 -> {
                    googleVerityContent = getString(R.string.otc_bank_open)
                }
                else ->
                    googleVerityContent = getString(R.string.security_unopen)
            }
        } else {
            googleVerityContent = getString(R.string.SetBindPhone_no)
        }
        items.add(SecuritySettingItem(SecurityType.GOOGLE_VERIFY, getString(R.string.google_verify), true, googleVerityContent))
        val phoneVerityContent: String
        if (account.isBindPhone) {
            when (account.authTrade) {
                2, 3 -> {
                    phoneVerityContent = account.phone
                }
                else ->
                    phoneVerityContent = getString(R.string.security_unopen)
            }
        } else {
            phoneVerityContent = getString(R.string.SetBindPhone_no)
        }
        items.add(SecuritySettingItem(SecurityType.SMS_VERIFY, getString(R.string.sms_code), true, phoneVerityContent))
        items.add("")
        // isEntrance becomes false once the email is verified, so the row then ignores taps; the
        // email itself goes in as subContent, with an empty content.
        items.add(SecuritySettingItem(SecurityType.EMAIL_VERIFY, getString(R.string.email_verity), !account.isVerifyEmail, "", account.email))

        //钓鱼码，未设置文案chart_settings_param，设置过otc_bank_modify
        val name: String = if (account.antiPhishingCode == null || account.antiPhishingCode.isEmpty()) {
            getString(R.string.chart_settings_param)
        } else {
            getString(R.string.otc_bank_modify)
        }
        val content: String = if (account.antiPhishingCode == null || account.antiPhishingCode.isEmpty()) {
            ""
        } else {
            account.antiPhishingCode
        }
        items.add(SecuritySettingItem(SecurityType.PHISHING_CODE, getString(R.string.phishing_code), true, name, content))

        items.add("")

        val assetsContent: String = when {
            !account.isBindPhone && !account.isBindGoogle -> getString(R.string.security_assets_pass_unbind)
            account.isSetTradePwd -> getString(R.string.otc_bank_modify)
            else -> getString(R.string.chart_settings_param)
        }
        // Trade password rows appear only when phone or Google is bound, and the frequency row
        // also requires a trade password to be set.
        if (account.isBindPhone || account.isBindGoogle) {
            items.add(SecuritySettingItem(SecurityType.ASSETS_PASSWORD, getString(R.string.Pwd_pwd), account.isBindPhone || account.isBindGoogle, assetsContent))
            if (account.isSetTradePwd) {//设置了交易密码
                items.add(SecuritySettingItem(SecurityType.ASSETS_PASS_TIME, getString(R.string.assets_pass_time), true, frequencyText(account.tradeFrequency)))
            }
        }

        // Read from the local futures settings, matching the 1/0 value that handleSwitchClick
        // writes.
        items.add(SecuritySettingSwitchItem(SecurityType.PLACE_ORDER_CONFIRM, getString(R.string.secondary_confirm), FuturesSettings.getChartType(this) == 1))

        multiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * 交易密码支付频率
     */
    private fun frequencyText(status: Int): String {
        // The values match updateTradeFrequency: 1 and 2 have their own text, and 0 or any unknown
        // value falls back to the no-input text.
        val string = when (status) {
            1 -> getString(R.string.security_every_two_hours)
            2 -> getString(R.string.security_every_time)
            else -> getString(R.string.security_no_input)
        }
        return string
    }

    private fun loadUserInfo() {
        // On success the profile is stored in AccountManager before loadItems runs, since
        // loadItems reads currentAccount; on failure the old list stays on screen.
        ServiceManager.getService(ApiService::class.java)!!.loadUserInfo().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
            override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                if (resp.code == 0) {
                    AccountManager.getInstance().updateUserInfo(resp.data)
                    loadItems()
                } else {
                    resp.msg.showToastText()
                }
                return true
            }
        })
    }

    /**
     * Keeps the gesture sub-rows in step with GestureLockManager without rebuilding the list; it
     * does not call notifyDataSetChanged, so callers must refresh.
     */
    private fun updateGestureItems() {
        if (GestureLockManager.hasPassword()) {
            // The null checks prevent duplicate rows when this is called repeatedly; both rows are
            // inserted at 1, so NEED_GESTURE, added second, lands before MODIFY_GESTURE.
            if (findItem(SecurityType.MODIFY_GESTURE) == null)
                items.add(1, SecuritySettingItem(SecurityType.MODIFY_GESTURE, getString(R.string.edit_gesture_password), true))
            if (findItem(SecurityType.NEED_GESTURE) == null)
                items.add(1, SecuritySettingItem(SecurityType.NEED_GESTURE, getString(R.string.require_gesture_password), true, gestureIntervalText()))
        } else {
            val needItem = findItem(SecurityType.NEED_GESTURE)
            if (needItem != null) items.remove(needItem)
            val modifyItem = findItem(SecurityType.MODIFY_GESTURE)
            if (modifyItem != null) items.remove(modifyItem)
        }
    }

    private fun gestureIntervalText(): String {
        // Only 0, 2, 5, 10 and 30 have their own text; any other timeout shows the same text as 0.
        return when (GestureLockManager.getLockTimeout()) {
            0 -> getString(R.string.gesture_password_required_interval_0)
            2 -> getString(R.string.gesture_password_required_interval_2)
            5 -> getString(R.string.gesture_password_required_interval_5)
            10 -> getString(R.string.gesture_password_required_interval_10)
            30 -> getString(R.string.gesture_password_required_interval_30)
            else -> getString(R.string.gesture_password_required_interval_0)
        }
    }

    /**
     * A linear scan that returns the first SecurityItem whose itemType matches, or null when none
     * does; String entries are skipped.
     */
    private fun findItem(type: SecurityType): Any? {
        items.forEach {
            if (it is SecurityItem) if (it.itemType == type) return it
        }
        return null
    }

    /**
     * 防止内漏
     */
    override fun onDestroy() {
        // Dismisses every dialog that may still be showing and drops the references; an exception
        // is printed, and super.onDestroy still runs.
        try {
            gestureDialog?.dismiss()
            gestureDialog = null
            phishingCodeDialog?.dismiss()
            phishingCodeDialog = null
            securityBottomDialog?.dismissAllowingStateLoss()
            securityBottomDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.activity_security

    /**
     * Binds the string into SimpleTextBinding through the given variable id; NonEmptyPredicate
     * routes only non-empty strings here.
     */
    private class StrItemBinder(id: Int, variablId: Int) : SimpleBindingDelegate<String, SimpleTextBinding>(id, variablId)

    private class SpaceViewHolder(val inflater: LayoutInflater, val parent: ViewGroup, itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 空白占位
     */
    private class SpaceItemBinder : ItemViewBinder<String, RecyclerView.ViewHolder>() {
        /**
         * Nothing to bind: the row is just the inflated item_space layout.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_space, parent, false)
            return SpaceViewHolder(inflater, parent, view)
        }
    }

    /**
     * The returned value indexes the binders passed to to() in initData.
     */
    private object NonEmptyPredicate : Linker<String> {
        override fun index(position: Int, item: String): Int {
            return if (item.isEmpty()) 0 else 1
        }
    }
}
