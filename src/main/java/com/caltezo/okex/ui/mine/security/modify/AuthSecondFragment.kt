/*
 * Shows the settings for one verification method, chosen by bindType (1 Google, 2 SMS), as a list
 * holding a reset entry and an on/off switch. Each onStart reloads user info, stores it in
 * AccountManager and rebuilds the list, so the switch states follow the account's authTrade.
 * Tapping a switch first asks the server to start a verification, then opens SecurityAuthDialog
 * with the returned behavior and type, and submits the entered codes. Only a successful submit
 * flips the local switch flag and redraws. The dialog field is shared by showDialog, the submit
 * callbacks and onDestroy.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingMultiTypeAdapter
import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.SecuritySwitchItemBinding
import com.caltezo.okex.databinding.SecurityTypeItemBinding
import com.caltezo.okex.ui.mine.security.SecurityItem
import com.caltezo.okex.ui.mine.security.SecuritySettingItem
import com.caltezo.okex.ui.mine.security.SecuritySettingSwitchItem
import com.caltezo.okex.ui.mine.security.SecurityType
import com.caltezo.okex.ui.mine.security.dialog.SecurityAuthDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.ServiceManager

class AuthSecondFragment : BaseFragment() {
    
    // 1: Google verification, 2: SMS verification
    @JvmField
    var bindType: Int = 0
    /**
     * At most one dialog is kept; showDialog dismisses the old one before replacing it, and
     * onDestroy clears it.
     */
    private var dialog: SecurityAuthDialog? = null
    private val appBar: AppBarView by bindView(R.id.app_bar)
    private val recyclerView: RecyclerView by bindView(R.id.rcv_view)
    override fun getLayoutId(): Int = R.layout.fg_auth_second

    private val adapter = DataBindingMultiTypeAdapter()

    /**
     * Backing list handed to the adapter; only loadUserInfo fills it, and findItem searches it.
     */
    private val items = ArrayList<Any>()


    override fun initViews(view: View, savedInstanceState: Bundle?) {

        when (bindType) {
            1 -> {
                appBar.setTitle(getString(R.string.google_code))
            }
            2 -> {
                appBar.setTitle(getString(R.string.sms_code))
            }
        }

        // The listener only sends the requested state (!switchStatus) to handleSwitchClick; the
        // item's own status is changed only after the server confirms in submitGoogleSwitch or
        // submitPhoneSwitch.
        adapter.register(SecuritySettingSwitchItem::class.java, object : SimpleBindingDelegate<SecuritySettingSwitchItem, SecuritySwitchItemBinding>(R.layout.security_item_switch_view, 55) {
            override fun bind(holder: BindingViewHolder<SecuritySwitchItemBinding>, item: SecuritySettingSwitchItem) {
                super.bind(holder, item)
                holder.itemView.findView<UntouchableSwitchCompat>(R.id.status_switch)
                        .setOnClickListener {
                            handleSwitchClick(item.itemType, !item.switchStatus)
                        }
            }
        })
        adapter.register(SecuritySettingItem::class.java, object : SimpleBindingDelegate<SecuritySettingItem, SecurityTypeItemBinding>(R.layout.security_item_view, 54) {
            override fun bind(holder: BindingViewHolder<SecurityTypeItemBinding>, item: SecuritySettingItem) {
                super.bind(holder, item)
                // Only entries flagged as entrances get a click listener; loadUserInfo creates the
                // reset rows with this flag set to true.
                if (item.isEntrance) {
                    holder.itemView.setOnClickListener {
                        navigateToReset(item.itemType)
                    }
                }

            }
        })
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val dp = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        dp.setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp))
        recyclerView.addItemDecoration(dp)
        recyclerView.adapter = adapter
    }

    /**
     * Routes the Google reset to "security_container" with type 4 and the phone reset with type 6;
     * any other type does nothing.
     */
    private fun navigateToReset(type: SecurityType) {
        when (type) {

            SecurityType.GOOGLE_VERIFY_RESET -> ORouter.create(activity).put("type", 4).nav("security_container")
            SecurityType.BIND_PHONE_RESET -> ORouter.create(activity).put("type", 6).nav("security_container")
            else -> {
            }
        }
    }

    /**
     * Each switch type has two steps: googleSwitchGo or phoneSwitchGo starts a verification, and
     * on code 0 the dialog opens with the server's behavior and type. Any other code shows the
     * server message. Other types are ignored.
     */
    private fun handleSwitchClick(type: SecurityType, checkedIsOn: Boolean) {
        when (type) {
            SecurityType.GOOGLE_VERIFY_SWITCH -> {
                ServiceManager.getService(ApiService::class.java)
                        .googleSwitchGo()
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                            override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                                if (resp?.code == 0) {
                                    // The dialog callback yields email, SMS and Google codes; the
                                    // email code is dropped and the other two go to the submit
                                    // call.
                                    showDialog(resp.data.behavior, resp.data.type) { emailCode, smsCode, googleCode ->
                                        submitGoogleSwitch(googleCode, smsCode)
                                    }
                                } else {
                                    resp?.msg?.let { it.showToastText() }
                                }
                                return true
                            }
                        })
            }
            SecurityType.BIND_PHONE_SWITCH -> {
                ServiceManager.getService(ApiService::class.java)
                        .phoneSwitchGo()
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                            override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                                if (resp?.code == 0) {
                                    showDialog(resp.data.behavior, resp.data.type) { emailCode, smsCode, googleCode ->
                                        submitPhoneSwitch(googleCode, smsCode)
                                    }
                                } else {
                                    resp?.msg?.let { it.showToastText() }
                                }
                                return true
                            }
                        })
            }
            else -> {}
        }
    }


    /**
     * Sends the Google and SMS codes to phoneSwitch. The cast needs the phone switch item to be
     * present in items, and loadUserInfo adds it only when bindType is 2.
     */
    private fun submitPhoneSwitch(googleCode: String, smsCode: String) {

        ServiceManager.getService(ApiService::class.java)
                .phoneSwitch(googleCode, smsCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void?>?>(this) {
                    override fun onResponse(resp: BaseResp<Void?>?): Boolean {
                        if (resp?.code == 0) {
                            val switchItem = findItem(SecurityType.BIND_PHONE_SWITCH) as SecuritySettingSwitchItem
                            // The flag is flipped locally rather than refetched; the next onStart
                            // reload derives it again from authTrade.
                            switchItem.switchStatus = !switchItem.switchStatus
                            // The dialog is closed only on success, so after a failure the user
                            // stays in it and sees the server message as a toast.
                            notifyViewCreated()?.dismiss()
                            adapter.notifyDataSetChanged()
                        } else {
                            resp?.msg?.let { it.showToastText() }
                        }
                        return true
                    }
                })
    }

    /**
     * Same flow as submitPhoneSwitch, but it calls googleSwitch and flips the Google switch item,
     * which is present only when bindType is 1.
     */
    private fun submitGoogleSwitch(googleCode: String, smsCode: String) {

        ServiceManager.getService(ApiService::class.java)
                .googleSwitch(googleCode, smsCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void?>?>(this) {
                    override fun onResponse(resp: BaseResp<Void?>?): Boolean {
                        if (resp?.code == 0) {
                            val switchItem = findItem(SecurityType.GOOGLE_VERIFY_SWITCH) as SecuritySettingSwitchItem
                            switchItem.switchStatus = !switchItem.switchStatus
                            notifyViewCreated()?.dismiss()
                            adapter.notifyDataSetChanged()
                        } else {
                            resp?.msg?.let { it.showToastText() }
                        }
                        return true
                    }
                })
    }


    /**
     * Linear scan that returns the first SecurityItem with a matching itemType. Elements that are
     * not SecurityItems are skipped, and it returns null when nothing matches, for example on an
     * empty list.
     */
    private fun findItem(type: SecurityType): Any? {
        items.forEach {
            if (it is SecurityItem && it.itemType == type) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the current dialog or null; the submit callbacks use it to dismiss the dialog after
     * success.
     */
    fun notifyViewCreated(): SecurityAuthDialog? {
        return dialog
    }

    /**
     * Requires the fragment to be attached when the response arrives, since activity!! throws
     * otherwise. Dismissing first keeps repeated switch taps from stacking dialogs.
     */
    private fun showDialog(behavior: Int, type: Int, callback: (emailCode: String, smsCode: String, googleCode: String) -> Unit) {
        dialog?.dismiss()
        dialog = SecurityAuthDialog(activity!!)
        dialog?.setBehaviorAndType(behavior, type)
        dialog?.setCallback(callback)
        dialog?.show()
    }


    /**
     * Reloading on every start refreshes the switch states after returning from the reset screen
     * or the background.
     */
    override fun onStart() {
        super.onStart()
        loadUserInfo()
    }


    /**
     * On success the account is updated before the list is built, because isGoogleSwitchOn and
     * isPhoneSwitchOn read the current account from AccountManager. The list is cleared and
     * rebuilt with the reset entry first and the switch second.
     */
    private fun loadUserInfo() {
        ServiceManager.getService(ApiService::class.java)
                .loadUserInfo()
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                    override fun onResponse(resp: BaseResp<LoginResp.UserInfo>?): Boolean {
                        if (resp?.code == 0) {
                            AccountManager.getInstance().updateUserInfo(resp.data)

                            items.clear()
                            when (bindType) {
                                1 -> {
                                    items.add(SecuritySettingItem(SecurityType.GOOGLE_VERIFY_RESET, getString(R.string.google_verify), true, getString(R.string.reset)))
                                    items.add(SecuritySettingSwitchItem(SecurityType.GOOGLE_VERIFY_SWITCH, getString(R.string.open_google_verify), isGoogleSwitchOn()))

                                }
                                2 -> {
                                    items.add(SecuritySettingItem(SecurityType.BIND_PHONE_RESET, getString(R.string.SetBindPhone), true, getString(R.string.reset)))
                                    items.add(SecuritySettingSwitchItem(SecurityType.BIND_PHONE_SWITCH, getString(R.string.open_phone_code), isPhoneSwitchOn()))
                                }
                            }

                            adapter.setItems(items)
                            adapter.notifyDataSetChanged()
                        } else {
                            resp?.msg?.let { it.showToastText() }
                        }
                        return true
                    }
                })
    }

    // authTrade: 1 = Google, 2 = phone, 3 = both
    fun isGoogleSwitchOn(): Boolean {
        // For example, authTrade 3 turns both switches on, authTrade 1 turns on only Google, and 0
        // leaves both off.
        return AccountManager.getInstance().getCurrentAccount().authTrade == 1 || AccountManager.getInstance().getCurrentAccount().authTrade == 3
    }

    fun isPhoneSwitchOn(): Boolean {
        // For example, authTrade 2 or 3 turns the phone switch on, and authTrade 1 leaves it off.
        return AccountManager.getInstance().getCurrentAccount().authTrade == 2 || AccountManager.getInstance().getCurrentAccount().authTrade == 3
    }


    /**
     * Any exception from dismissing is printed and swallowed, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            dialog?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }


        super.onDestroy()
    }
}
