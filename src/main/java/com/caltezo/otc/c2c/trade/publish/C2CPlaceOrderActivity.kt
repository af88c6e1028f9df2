/*
 * Runs the screen for taking a C2C listing. It loads the listing by orderId and fills
 * C2CPlaceOrderView; for a "buy" listing it also loads the user's balance and whether a trade
 * password is needed. When the view's callback fires, the confirm button is disabled and the order
 * request is sent. The response code then opens the order detail and closes this screen, or shows
 * a prompt dialog, a toast, or the block dialog built from receipt accounts. The dialog field
 * keeps the latest prompt, and onDestroy dismisses it and releases subscriptions.
 */
package com.caltezo.otc.c2c.trade.publish

import android.content.DialogInterface
import android.view.View
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.ActivityNavigator
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.res.drawable.toTintedDrawable
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ReceiptAccount
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq
import com.caltezo.otc.c2c.bean.C2CPlaceOrderResp
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.ui.trade.placeorder.view.C2CPlaceOrderView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

class C2CPlaceOrderActivity : BaseActivity() {

    /**
     * Listing id sent by both loadTradeOrderDetail and sendTradingOrder; it is a public JVM field
     * and stays 0 unless it is set before initData runs.
     */
    @JvmField
    var orderId = 0L

    override fun getLayoutId(): Int = R.layout.c2c_fragment_trade_place_order

    private val appBar: AppBarView by bindView(R.id.otc_app_bar)
    private val placeOrderView: C2CPlaceOrderView by bindView(R.id.c2c_trade_place_order)
    /**
     * Latest CommonDialog prompt; each show method dismisses the previous one before storing the
     * new one, so these prompts do not stack.
     */
    private var dialog: CommonDialog? = null

    /**
     * Starts the detail request and registers the confirm callback, which disables confirm so that
     * a second tap cannot send a duplicate order while one is in flight.
     */
    override fun initData() {
        loadTradeOrderDetail()
        placeOrderView.setCallBack { coinAmount, legalAmount, tradePasswd ->
            placeOrderView.setConfirmEnabled(false)
            sendTradingOrder(coinAmount, legalAmount, tradePasswd)
        }
    }

    /**
     * Called only for "buy" listings after their detail loads. The trade-password requirement is
     * only ever switched on here: a false or null response, or an exception, leaves the view as it
     * was.
     */
    fun checkNeedTradePwd() {
        //只用于判断是否需要交易密码
        ServiceManager.getService(ApiService::class.java)
                .loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this) {
                    override fun onException(e: Throwable?): Boolean = true

                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                        resp?.let {
                            if (it.data) {//返回true 再去判断是否需要填交易密码
                                placeOrderView.setNeedTradePwd(true)
                            }
                        }
                        return true
                    }
                })
    }

    /**
     * Builds the request from orderId, coinAmount and tradePasswd, then maps the response code to
     * a follow-up action.
     */
    private fun sendTradingOrder(coinAmount: Double, legalAmount: Double, tradePasswd: String) {
        ServiceManager.getService(C2CApiService::class.java)
                .sendTradingOrder(C2CPlaceOrderReq(orderId, coinAmount, tradePasswd))
                .subscribe(object : BaseHttpCallback<BaseResp<C2CPlaceOrderResp>>(this) {

                    override fun onException(e: Throwable?): Boolean {
                        placeOrderView.setConfirmEnabled(true)
                        return false
                    }
                    override fun onResponse(response: BaseResp<C2CPlaceOrderResp>?): Boolean {
                        // Re-enabled for every response code, so the user can retry after any of
                        // the dialogs below. onException re-enables it as well.
                        placeOrderView.setConfirmEnabled(true)
                        response?.let {
                            // Code 0 opens the order detail. Each listed group of codes opens its
                            // own dialog, and 14031 fetches receipt accounts for the block dialog.
                            // 14030 and any unlisted code show the server message as a toast.
                            when (it.code) {
                                0 -> {
                                    // The detail route gets status "new" and the new order's
                                    // publicOrderId as a string; this screen then finishes, so
                                    // Back does not return to the filled form.
                                    ORouter.create(this@C2CPlaceOrderActivity)
                                            .put("orderStatus", "new")
                                            .put("orderId", it.data.publicOrderId.toString())
                                            .nav("otc_c2c_order_detail")

                                    finish()
                                }
                                13039, 13040, 13041, 13093, 130401 -> {
                                    showKycRequired(it.msg)
                                }
                                13000, 13053 -> {
                                    showTransferDialog(it.msg)
                                }
                                13030 -> {
                                    showBindBankDialog(it.msg)
                                }
                                13068 -> {
                                    showBindSecurityDialog(it.msg)
                                }
                                14030 -> {
                                    it.msg.showToastText()
                                }
                                14031 -> {
                                    loadReceiptAccounts()
                                }
                                else -> it.msg.showToastText()
                            }
                        }
                        return true
                    }


                })
    }

    /**
     * The four prompt methods share one shape: a title, the server message, a cancel button with
     * no listener, and an action button that dismisses the prompt before it navigates.
     */
    fun showKycRequired(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this@C2CPlaceOrderActivity).showDialog(
                getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.please_complete_kyc), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this@C2CPlaceOrderActivity).nav("kyc")
        })
    }

    fun showTransferDialog(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this@C2CPlaceOrderActivity).showDialog(
                getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_transfer), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this@C2CPlaceOrderActivity).put("asset_transfer_type", 4).nav("assets_transfer")
        })
    }

    fun showBindBankDialog(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this@C2CPlaceOrderActivity).showDialog(
                getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_bind), View.OnClickListener {
            dialog?.dismiss()
            ActivityNavigator.startActivity(this@C2CPlaceOrderActivity, AddBankCardActivity::class.java)
        })
    }

    fun showBindSecurityDialog(msg: String) {
        dialog?.dismiss()
        dialog = CommonDialog(this@C2CPlaceOrderActivity).showDialog(
                getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                getString(R.string.otc_bind), View.OnClickListener {
            dialog?.dismiss()
            ORouter.create(this@C2CPlaceOrderActivity).nav("security")
        })
    }

    /**
     * On code 0 the view gets the detail first, and then the title and the extra loads depend on
     * side; any other side value leaves the title unchanged. Non-zero codes toast the message.
     */
    private fun loadTradeOrderDetail() {
        ServiceManager.getService(C2CApiService::class.java).loadTradeOrderDetail(orderId).subscribe(object : BaseHttpCallback<BaseResp<C2CTradeOrderDetail>>(this) {
            override fun onException(e: Throwable?): Boolean = false
            override fun onResponse(response: BaseResp<C2CTradeOrderDetail>?): Boolean {
                response?.let {
                    when (it.code) {
                        0 -> {
                            placeOrderView.setOrderDetailData(it.data)
                            //调整title和需不需要输入交易密码
                            when (it.data.side) {
                                "buy" -> {
                                    // The sell string is followed directly by the upper-cased base
                                    // currency, with no separator, so a base currency of usdt ends
                                    // the title with USDT.
                                    appBar.title = "" + getString(R.string.c2c_trade_sell) + "" + it.data.baseCurrency.uppercase()
                                    loadUserBalance(it.data.baseCurrency)
                                    checkNeedTradePwd()
                                }
                                "sell" -> {
                                    appBar.title = "" + getString(R.string.c2c_trade_buy) + "" + it.data.baseCurrency.uppercase()
                                    //no operate
                                }
                                else -> {
                                }
                            }

                        }
                        else -> it.msg.showToastText()
                    }
                }
                return true
            }

        })
    }


    /**
     * Reached only through code 14031. Only code 0 opens the block dialog; other codes toast the
     * message, and a null response does nothing.
     */
    private fun loadReceiptAccounts() {
        ServiceManager.getService(C2CApiService::class.java).loadReceiptAccounts()
                .subscribe(object : HttpCallback<BaseResp<ReceiptAccountsResp>>(this) {
                    override fun onResponse(response: BaseResp<ReceiptAccountsResp>?): Boolean {

                        response?.let {
                            when (response.code) {
                                0 -> {
                                    showBlockDialog(response.data)
                                }
                                else -> response.msg.showToastText()
                            }
                        }

                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    // 账户被Block时提示，列出前两张已认证的银行卡
    private fun showBlockDialog(resp: ArrayList<ReceiptAccount>?) {
        // index counts receipt accounts with type 1 and authBankStatus true, and only the first
        // two are kept. The empty placeholders are always replaced before the footer reads them.
        var index = 0
        var brokenBank1 = ReceiptAccount()
        var brokenBank2 = ReceiptAccount()
        resp?.forEach { receiptBank ->
            if (receiptBank.type == 1 && receiptBank.authBankStatus) {
                // Example: matching accounts A, B and C take index to 1, 2 and 3. A and B are
                // kept, C only raises the count, and the footer caps the count at 2.
                when (++index) {
                    1 -> brokenBank1 = receiptBank
                    2 -> brokenBank2 = receiptBank
                }
            }
        }

        val build: AlertDialogBase.Builder = AlertDialogBase.Builder(this).setTitle(getString(R.string.c2c_pop_block_title))
                .setMessage(getString(R.string.c2c_pop_block_subtitle))
                .setIcon(R.drawable.ic_close_black_24dp.toTintedDrawable(R.color.text_color))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.c2c_pop_block_to_verify)) { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            ORouter.create(this)
                                    .put("route_kyc_video_key", "route_kyc_video/btv")
                                    .nav("route_kyc_video")
                        }
                    }
                }

        // A footer is set when index is 1, or 2 or more (listing the first two), each with its
        // own string format. With no matching cards, the dialog shows no footer.
        when (index.coerceAtMost(2)) {
            1 -> {
                build.setFooterText(getString(R.string.c2c_pop_block_msg, brokenBank1.bankName, getAccountTail(brokenBank1)))
            }
            2 -> {
                build.setFooterText(getString(R.string.c2c_pop_block_msg2, brokenBank1.bankName, getAccountTail(brokenBank1),
                        brokenBank2.bankName, getAccountTail(brokenBank2)))
            }
        }
        // The built dialog is not stored in the dialog field, so onDestroy does not dismiss it.
        build.show()
    }

    /**
     * Returns the last four characters of accountNo, or all of it when it is shorter. "12345678"
     * gives "5678"; for "123" the start is 3 - 4 = -1, clamped to 0, so the result is "123".
     */
    private fun getAccountTail(account: ReceiptAccount): String {
        return account.accountNo.substring(if (account.accountNo.length - 4 < 0) 0 else account.accountNo.length - 4,
                account.accountNo.length)
    }

    /**
     * Only code 0 passes the available amount and currency to the view; other codes and exceptions
     * leave the shown balance unchanged.
     */
    private fun loadUserBalance(currency: String) {
        ServiceManager.getService(C2CApiService::class.java).queryUserBalance(currency).subscribe(object: BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this) {
            override fun onException(e: Throwable?): Boolean = false
            override fun onResponse(response: BaseResp<C2CUserBalanceResp>?): Boolean {
                response?.let {
                    when (it.code) {
                        0 -> {
                            placeOrderView.setCanUseCoin(it.data.available, currency)
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * The try block keeps an exception from dismiss from skipping the unsubscribe and
     * super.onDestroy. SubHelper.unsubscribe gets this activity, the same object each request
     * callback was constructed with.
     */
    override fun onDestroy() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    companion object


}
