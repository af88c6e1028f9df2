/*
 * Shows the user's payment receipt settings: Alipay, WeChat and up to two bank cards in a section
 * that can be expanded. initData creates a ReceiptAccountPresenter, attaches this activity and
 * asks it to load accounts. The presenter answers through showAccounts and showUserType, which
 * fill the labels and store the accounts that click handlers later pass to routed screens.
 * switchOn and bankCount together decide what the bank section shows, both on a tap and on reload.
 * A card's switch changes only after the presenter's callback for the status request runs.
 */
package com.caltezo.otc.b2c.customer.account

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.customer.trade.ReceiptAccountPresenter

/**
 * class PaymentSettingsActivity
 * desc 账户设置中心
 */
class PaymentSettingsActivity : BaseActivity(), ReceiptContracts.ReceiptAccountView {

    /**
     * Views bound by id; the sets ending in 1 and 2 show the first and second bank card.
     */
    val mAlipaySetting: RelativeLayout by bindView(R.id.rl_alipay)
    val mWeixinSetting: RelativeLayout by bindView(R.id.rl_weixin)
    val mBankSetting: RelativeLayout by bindView(R.id.rl_bank)
    val mTvBankSetting: TextView by bindView(R.id.tv_bank_setting)
    val mTvWeiXinSetting: TextView by bindView(R.id.tv_weixin_setting)
    val mTvAlipaySetting: TextView by bindView(R.id.tv_alipay_setting)
    val mRlBankInfo1: LinearLayout by bindView(R.id.rl_bank_info1)
    val mRlBankInfo2: LinearLayout by bindView(R.id.rl_bank_info2)
    val mRlBankTip: RelativeLayout by bindView(R.id.rl_bank_tip)
    val mTvName1: TextView by bindView(R.id.tv_name1)
    val mTvName2: TextView by bindView(R.id.tv_name2)
    val mTvBankModify1: TextView by bindView(R.id.tv_bank_modify1)
    val mTvBankModify2: TextView by bindView(R.id.tv_bank_modify2)
    val mTvBankName1: TextView by bindView(R.id.tv_bank_name1)
    val mTvBankName2: TextView by bindView(R.id.tv_bank_name2)
    val mLine1: View by bindView(R.id.line1)
    val mLine2: View by bindView(R.id.line2)
    val mLine3: View by bindView(R.id.line3)
    val mTvBankSwitch1: UntouchableSwitchCompat by bindView(R.id.tv_bank_switch1)
    val mTvBankSwitch2: UntouchableSwitchCompat by bindView(R.id.tv_bank_switch2)
    val mTvBankNum1: TextView by bindView(R.id.tv_bank_num1)
    val mTvBankNum2: TextView by bindView(R.id.tv_bank_num2)

    val mTvBankCard: TextView by bindView(R.id.bank_card)
    val mTvWeChat: TextView by bindView(R.id.wechat)
    val mTvAlipay: TextView by bindView(R.id.alipay)

    /**
     * Compared with each account's bankCode in showAccounts to tell Alipay and WeChat entries from
     * bank cards, and sent as account_TYPE when routing.
     */
    val alipayType = "ALIPAY"
    val weixinType = "WXPAY"
    val certifiedType = "certified"   // 已认证
    /**
     * Together with certifiedType, the level that lets the add-card tip show while one card is
     * bound.
     */
    val diamondType = "diamond"
    private val commonType = "common"  // 普通会员
    private val layoutId = R.layout.activity_otc_payment_settings
    var weixinAccount: ReceiptAccount? = null
    var alipayAccount: ReceiptAccount? = null
    var bankAccount1: ReceiptAccount? = null
    var bankAccount2: ReceiptAccount? = null
    /**
     * The user level, set through showUserType. With one bound card, the add-card tip is shown only
     * for certified or diamond; null or any other value hides it.
     */
    private var currentType: String? = commonType  //当前用户的等级
    /**
     * Number of entries in the last list that were neither Alipay nor WeChat; only the first two
     * are kept in bankAccount1 and bankAccount2.
     */
    private var bankCount = 0
    /**
     * Whether the bank section is expanded; mirrored into mTvBankSetting.isSelected.
     */
    private var switchOn = false
    /**
     * Set by showAccounts and cleared in onStop, so taps on the bank row are ignored until fresh
     * data has arrived.
     */
    private var loaded = false
    var presenter: ReceiptContracts.ReceiptAccountPresenter? = null

    override fun showUserType(type: String?) {
        currentType = type
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initData() {
        // The presenter is attached before loadAccounts so that its results can reach
        // showAccounts.
        presenter = ReceiptAccountPresenter()
        presenter?.attachView(this)
        presenter?.loadAccounts()

        // Passes the stored Alipay account, null until showAccounts finds one, with the ALIPAY
        // type to the shared Alipay/WeChat setup route.
        mAlipaySetting.setOnClickListener { ORouter.create(this)
                .put("account_TYPE", alipayType)
                .putObject("account", alipayAccount)
                .nav("otc_alipay_wechat_set")
        }
        mWeixinSetting.setOnClickListener { ORouter.create(this)
                .put("account_TYPE", weixinType)
                .putObject("account", weixinAccount)
                .nav("otc_alipay_wechat_set") }
        // Toggles the bank section when cards exist, or routes to binding when there are none. For
        // example, with one card and a certified user, the first tap shows card 1 and the add-card
        // tip, and the second tap hides both.
        mBankSetting.setOnClickListener {
            if (loaded) {
                if (bankCount >= 2) {
                    switchOn = !switchOn
                    mTvBankSetting.isSelected = switchOn
                    if (switchOn) {
                        setSectionVisibility(View.VISIBLE, View.VISIBLE, View.GONE)
                    } else {
                        setSectionVisibility(View.GONE, View.GONE, View.GONE)
                    }
                } else if (bankCount == 1) {
                    switchOn = !switchOn
                    mTvBankSetting.isSelected = switchOn
                    if (switchOn) {
                        setSectionVisibility(View.VISIBLE, View.GONE,
                                if (currentType==certifiedType||currentType==diamondType){
                                    View.VISIBLE
                                }else{
                                    View.GONE
                                })
                    } else {
                        setSectionVisibility(View.GONE, View.GONE, View.GONE)
                    }
                } else if (bankCount == 0) {
                    // With no card there is nothing to expand, so the tap goes straight to
                    // binding.
                    ORouter.create(this).nav("otc_bind_bank_card")
                }
            }
        }
        // Routes to binding with the first card passed as account, so that card can be edited.
        mTvBankModify1.setOnClickListener {
            ORouter.create(this)
                    .putObject("account", bankAccount1).nav("otc_bind_bank_card")
        }
        mTvBankModify2.setOnClickListener {
            ORouter.create(this)
                    .putObject("account", bankAccount2).nav("otc_bind_bank_card")
        }
        // The tip is for adding a further card, so no account is passed.
        mRlBankTip.setOnClickListener {
            ORouter.create(this).nav("otc_bind_bank_card")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }


    override fun onStop() {
        super.onStop()
        // Makes the bank row ignore taps until the next showAccounts call.
        loaded = false
    }

    /**
     * Sorts the list by bankCode. Alipay and WeChat entries fill their own rows, and every other
     * entry counts as a bank card. The bank section is then redrawn for the new count, keeping the
     * current expanded state.
     */
    override fun showAccounts(accounts: ArrayList<ReceiptAccount>?) {
        loaded = true
        // Reset so that a reload recounts instead of adding to the previous total.
        bankCount = 0
        if (accounts != null) {
            for (account in accounts) {
                if (account.bankCode == alipayType) {
                    mTvAlipaySetting.text = account.accountName + "  (" + account.accountNo + ")"
                    mTvAlipaySetting.setTextColor(Color.parseColor("#FF999999"))
                    mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_alipayblue,0,0,0)
                    alipayAccount = account
                    // continue keeps Alipay and WeChat entries out of bankCount.
                    continue
                }
                if (account.bankCode == weixinType) {
                    mTvWeiXinSetting.text = account.accountName + "  (" + account.accountNo + ")"
                    mTvWeiXinSetting.setTextColor(Color.parseColor("#FF999999"))
                    mTvWeChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat,0,0,0)
                    weixinAccount = account
                    continue
                }
                bankCount++
                if (bankCount == 1) {
                    bankAccount1 = account
                } else if (bankCount == 2) {
                    bankAccount2 = account
                }
                mTvBankCard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bank,0,0,0)
            }
        }
        // Same visibility rules as the row's click handler, applied without flipping switchOn.
        if (bankCount >= 2) {
            if (switchOn) {
                setSectionVisibility(View.VISIBLE, View.VISIBLE, View.GONE)
            } else {
                setSectionVisibility(View.GONE, View.GONE, View.GONE)
            }
            bindBankAccount(bankAccount1, mTvName1, mTvBankName1, mTvBankNum1, mTvBankSwitch1)
            bindBankAccount(bankAccount2, mTvName2, mTvBankName2, mTvBankNum2, mTvBankSwitch2)
            mTvBankSetting.text = getString(R.string.otc_bank_bind)
            mTvBankSetting.setTextColor(Color.parseColor("#FF999999"))
        } else if (bankCount == 1) {
            if (switchOn) {
                setSectionVisibility(View.VISIBLE, View.GONE,
                        if (currentType==certifiedType||currentType==diamondType){
                            View.VISIBLE
                        }else{
                            View.GONE
                        })
            } else {
                setSectionVisibility(View.GONE, View.GONE, View.GONE)
            }
            bindBankAccount(bankAccount1, mTvName1, mTvBankName1, mTvBankNum1, mTvBankSwitch1)
            mTvBankSetting.text = getString(R.string.otc_bank_bind)
            mTvBankSetting.setTextColor(Color.parseColor("#FF999999"))
        } else if (bankCount == 0) {
            // When no card is left while the section is expanded, switchOn and the selection are
            // reset so a later first card starts collapsed.
            if (switchOn) {
                setSectionVisibility(View.GONE, View.GONE, View.GONE)
                switchOn = false
                mTvBankSetting.isSelected = false
            } else {
                setSectionVisibility(View.GONE, View.GONE, View.GONE)
            }
            mTvBankSetting.text = getString(R.string.otc_bank_set)
            mTvBankSetting.setTextColor(Color.parseColor("#FFCCCCCC"))
        }
    }

    /**
     * Each argument drives a section and its divider together: first card, second card, add-card
     * tip.
     */
    private fun setSectionVisibility(visibility1: Int, visibility2: Int, visibility3: Int) {
        mRlBankInfo1.visibility = visibility1
        mLine1.visibility = visibility1
        mRlBankInfo2.visibility = visibility2
        mLine2.visibility = visibility2
        mRlBankTip.visibility = visibility3
        mLine3.visibility = visibility3
    }


    /**
     * Does nothing for a null account. Otherwise it fills the given row and attaches a new switch
     * listener bound to that account.
     */
    private fun bindBankAccount(bankAccount: ReceiptAccount?,
                                name: TextView,
                                bankName: TextView,
                                bankNum: TextView,
                                bankSwitch: UntouchableSwitchCompat) {
        bankAccount?.let {
            name.text = bankAccount.accountName
            bankName.text = getString(R.string.otc_bank_name, bankAccount.bankName)
            // last four digits of the account number
            val lastFour = bankAccount.accountNo.substring(if (bankAccount.accountNo.length - 4 < 0) 0 else bankAccount.accountNo.length - 4, bankAccount.accountNo.length)
            bankNum.text = getString(R.string.otc_bank_num, lastFour)
            // The switch shows enabled, the inverse of the account's disabled flag.
            bankSwitch.isChecked = !bankAccount.disabled
            bankSwitch.setOnClickListener(BankSwitchClickListener(this, name, bankName, bankNum, bankSwitch, bankAccount))
        }
    }

    /**
     * Holds the account for one switch so a click sends a status change for that account's id.
     */
    private class BankSwitchClickListener(
            private val activity: PaymentSettingsActivity,
            private val name: TextView,
            private val bankName: TextView,
            private val bankNum: TextView,
            private val bankSwitch: UntouchableSwitchCompat,
            private val account: ReceiptAccount
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val req = ModifyReceiptStatusReq()
            req.id = account.id.toLong()
            // The request asks for the opposite of what is shown: a checked (enabled) switch
            // requests disabled = true.
            req.disabled = bankSwitch.isChecked
            // The switch flips and a toast appears only inside the presenter callback, so if the
            // callback never runs, the switch keeps its old state.
            activity.presenter?.modifyStatus(req) {
                bankSwitch.isChecked = !bankSwitch.isChecked
                if (bankSwitch.isChecked) {
                    activity.showToast(activity.getString(R.string.otc_bank_open))
                } else {
                    activity.showToast(activity.getString(R.string.otc_bank_close))
                }
            }
        }

    }

    /**
     * Lets the nested listener show a toast through the activity.
     */
    fun showToast(str: String) {
        str.showToastText()
    }

}
