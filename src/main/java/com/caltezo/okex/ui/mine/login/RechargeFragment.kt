/*
 * Shows a deposit address for a chosen currency as text and as a QR code, with an optional tag
 * value, copy buttons and warning popups. initViews wires the currency selector so that picking a
 * currency calls loadAddress, and a request for the currency list calls fetchCurrencies.
 * loadAddress asks the server for the address: a usable reply goes to applyAddressResponse, which
 * fills the views and stores tagValue, tagText and rechargeInfo; anything else goes to
 * resetCurrency, which clears them. showTipsPopup and the copy buttons later read that stored
 * state, and onResume reloads the address each time the fragment comes back.
 */
package com.caltezo.okex.ui.mine.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.config.capitalize
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.biz.widget.QRCodeView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsPopupWindow
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.select.CoinSelectActivity
import com.caltezo.okex.ui.mine.asset.view.CoinSelectView
import java.util.ArrayList

/**
 * 充值模块
 */
class RechargeFragment : BaseFragment() {
    /**
     * Set on each successful address reply; showTipsPopup reads its alert text, so before the
     * first reply the tag popup has no text.
     */
    private var rechargeInfo: AssetBean.Info? = null
    override fun getLayoutId(): Int = R.layout.fg_recharge_new
    val tv_prompt: TextView by bindView(R.id.tv_prompt)
    val addr_image: QRCodeView by bindView(R.id.addr_image)
    val tv_address_value: TextView by bindView(R.id.tv_address_value)
    val tv_label_desc: TextView by bindView(R.id.tv_label_desc)
    val btn_copy_address: Button by bindView(R.id.btn_copy_address)
    val viewStub: ViewStub by bindView(R.id.viewStub)
    val tv_label: TextView by bindView(R.id.tv_label)
    val tv_label_value: TextView by bindView(R.id.tv_label_value)
    val img_question_mark1: ImageView by bindView(R.id.img_question_mark1)
    val btn_copy_label: Button by bindView(R.id.btn_copy_label)
    val img_question_mark2: ImageView by bindView(R.id.img_question_mark2)
    val container: ConstraintLayout by bindView(R.id.container)
    private val coin_select_view: CoinSelectView by bindView(R.id.coin_select_view)
    /**
     * An empty or null value means the currency has no tag; it decides whether the tag views are
     * visible and what the tag copy button copies.
     */
    private var tagValue: String? = ""
    /**
     * Heading for the tag row; it is applied only when not empty, so otherwise the layout's own
     * text stays.
     */
    private var tagText: String = ""

    /**
     * Receives the selected currency after a successful address reply, and an empty
     * SupportCurrency after a reset.
     */
    interface CurrencyListener {
        fun onCurrencySelected(currency: SupportCurrency)
    }

    /**
     * Wraps a Kotlin lambda so that setCurrencyListener can accept a plain function.
     */
    private class CurrencyListenerAdapter(private val listener: (SupportCurrency) -> Unit) : CurrencyListener {
        override fun onCurrencySelected(coin: SupportCurrency) {
            listener(coin)
        }
    }

    /**
     * Stays null until setCurrencyListener is called; every call through it uses ?. and is skipped
     * while null.
     */
    private var currencyListener: CurrencyListener? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The starting currency comes from the fragment arguments and is null when none was
        // passed.
        val initialCurrency = arguments?.getParcelable<SupportCurrency>("key_currency_bean")

        // The first callback hands a currency id to loadAddress; the second loads the currency
        // list through fetchCurrencies.
        coin_select_view.bindSelectedCurrency(this, initialCurrency, {
            loadAddress(it)
        }, {
            fetchCurrencies()
        })

        coin_select_view.setOnItemClickListener {
            loadAddress(it)
        }

        coin_select_view.setOnCoinSelectClickListener {
            // Request code 123; the picked result comes back through onActivityResult to the
            // selector.
            CoinSelectActivity.start(this, 1, it, 123)
        }
    }

    private fun fetchCurrencies() {
        // Only a reply with code 0 is passed whole to the selector; otherwise the server message
        // is toasted if present and the list is left unchanged.
        WsSessionManager.createService(ApiService::class.java).loadAssetCurrency(false, true, false)
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this, true) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            coin_select_view.setFavoriteCurrencies(resp)
                            return true
                        } else {
                            resp?.msg?.let { it.showToastText() }
                            return false
                        }
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                })
    }

    /**
     * Clears the QR code, logo, address and tag, and sets the selector's id to -1 so later
     * loadAddress calls, such as the one in onResume, send no request.
     */
    private fun resetCurrency() {
        currencyListener?.onCurrencySelected(SupportCurrency())
        addr_image.setContent("")
        addr_image.setLogoRes(0)
        tv_address_value.text = ""
        tagValue = ""
        tv_label_value.text = ""
        coin_select_view.currencyName = ""
        coin_select_view.currencyId = -1
        coin_select_view.fullName = ""
    }

    /**
     * 获取链上充值地址
     */
    private fun loadAddress(currencyId: Int) {
        // Negative ids, such as the -1 left by resetCurrency, skip the request, so the cleared
        // views stay as they are.
        if (currencyId >= 0) {
            WsSessionManager.createService(ApiService::class.java).getRechargeAddress(currencyId)
                    .subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeAddressResp>>(this, true) {
                        override fun onResponse(t: BaseResp<AssetBean.RechargeAddressResp>): Boolean {
                            // The stub is made visible on success and on failure alike.
                            viewStub.visibility = View.VISIBLE
                            // Success needs code 0, non-null data and a non-empty address; any
                            // other reply toasts the message and resets the screen.
                            if (t.code == 0 && t.data != null && !TextUtils.isEmpty(t.data.address)) {
                                t.msg?.let { it.showToastText() }
                                applyAddressResponse(t)
                            } else {
                                t.msg.showToastText()
                                resetCurrency()
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            viewStub.visibility = View.VISIBLE
                            resetCurrency()
                            return false
                        }
                    })
        }
    }

    private fun applyAddressResponse(resp: BaseResp<AssetBean.RechargeAddressResp>) {
        resp.data?.let { response ->
            val currencyName = coin_select_view.currencyName
            // Read before it is set to false below, with a default of true, so only the first load
            // after the flag is stored shows the automatic popups.
            val isShowDialog = SPUtils.getBoolean("KEY_SHOW_DIALOG", true)
            // The listener gets the id and names held by the selector, not values taken from the
            // reply.
            currencyListener?.onCurrencySelected(SupportCurrency(coin_select_view.currencyId, currencyName, coin_select_view.fullName))
            addr_image.setContentBgRes(R.drawable.qrcode_bg)
            // 复制地址
            btn_copy_address.setOnClickListener { copyToClipboard(tv_address_value.text.toString()) }
            // 复制tag
            btn_copy_label.setOnClickListener {
                copyToClipboard(tagValue ?: "")
            }
            // 用语气符点击事件：用于显示用户注意事项
            img_question_mark1.setOnClickListener {
                showTipsPopup(1, false)
            }
            // 用语气符点击事件：用于显示tag的注意事项
            img_question_mark2.setOnClickListener {
                showTipsPopup(2, false)
            }
            // tag
            if (response.needTag) {
                // specialField is a map whose "field" entry names the key that holds the tag.
                // Example: {"field":"memo","memo":"123","fieldStr":"Memo"} gives tagValue "123"
                // and tagText "Memo". If the named key is absent, tagValue becomes null and the
                // tag row is hidden.
                response.specialField.filter { it.key == "field" }.forEach {
                    tagValue = response.specialField[it.value]
                }
                response.specialField.filter { it.key == "fieldStr" }.forEach {
                    tagText = it.value
                }
            } else {
                tagValue = ""
                tagText = ""
            }
            rechargeInfo = response.info
            response.apply {
                // A minimum above zero selects the longer prompt with seven format arguments.
                // Example: minDeposit "0.01" gives the long text, while "0", empty or null gives
                // the three-argument text.
                val text = if (minDeposit != null && minDeposit!!.isNotEmpty() && minDeposit!!.toDouble() > 0) {
                    String.format(OKexApp.appContext.getString(R.string.recharge_prompt_more), confirmNum, currencyName, currencyName,
                            minDeposit, minDeposit, currencyName, currencyName)
                } else {
                    String.format(OKexApp.appContext.getString(R.string.recharge_prompt), confirmNum, currencyName, currencyName)
                }
                tv_prompt.text = text

                if (!TextUtils.isEmpty(tagValue)) {
                    tv_label.visibility = View.VISIBLE
                    btn_copy_label.visibility = View.VISIBLE
                    tv_label_value.visibility = View.VISIBLE
                    img_question_mark2.visibility = View.VISIBLE
                    tv_label_value.text = tagValue
                    if (!TextUtils.isEmpty(tagText)) {
                        tv_label.text = tagText.capitalize()
                    }
                } else {
                    img_question_mark2.visibility = View.GONE
                    tv_label.visibility = View.GONE
                    tv_label_value.visibility = View.GONE
                    btn_copy_label.visibility = View.GONE
                }
                // Relayout after the tag row's visibility may have changed.
                container.requestLayout()

                // 二维码中心按币种显示logo
                when (coin_select_view.currencyId) {
                    0 -> addr_image.setLogoRes(R.drawable.btc_logo)
                    1 -> addr_image.setLogoRes(R.drawable.ltc_logo)
                    2 -> addr_image.setLogoRes(R.drawable.eth_logo)
                    4 -> addr_image.setLogoRes(R.drawable.etc_logo)
                    else -> addr_image.setLogoRes(0)
                }
                tv_address_value.text = address
                addr_image.setContent(address)
                if (!TextUtils.isEmpty(rechargeInfo?.tips)) {
                    tv_label_desc.visibility = View.VISIBLE
                    tv_label_desc.text = rechargeInfo?.tips
                } else {
                    tv_label_desc.visibility = View.GONE
                }
                // On the first load, a tag that has an alert opens the tag popup, which then opens
                // the address popup when dismissed; otherwise the address popup opens. On later
                // loads only the tag popup opens, without chaining, and only when both a tag and
                // an alert exist.
                if (isShowDialog) {
                    SPUtils.put("KEY_SHOW_DIALOG", false)
                    if (!TextUtils.isEmpty(tagValue)) {
                        if (!TextUtils.isEmpty(rechargeInfo?.alert)) {
                            showTipsPopup(2, true)
                        } else {
                            showTipsPopup(1, true)
                        }
                    } else {
                        showTipsPopup(1, true)
                    }
                } else {
                    if (!TextUtils.isEmpty(tagValue) && !TextUtils.isEmpty(rechargeInfo?.alert)) {
                        showTipsPopup(2, false)
                    }
                }
            }
        }
    }

    /**
     * 显示气泡提示
     */
    private fun showTipsPopup(index: Int, flag: Boolean) {
        // Index 2 anchors above the tag question mark with the server alert. Any other index
        // anchors above the address question mark with a fixed string. Both use the offsets -15
        // and 0.
        if (index == 2) {
            TipsPopupWindow.showAtWithOffset(activity, img_question_mark2, rechargeInfo?.alert, AnchorPopupWindow.VerticalPosition.ABOVE, -15, 0).apply {
                bindDismissListener(this, flag, index)
            }
        } else {
            TipsPopupWindow.showAtWithOffset(activity, img_question_mark1, getString(R.string.deposit_address_alert), AnchorPopupWindow.VerticalPosition.ABOVE, -15, 0).apply {
                bindDismissListener(this, flag, index)
            }
        }
    }

    /**
     * popwindow消失的监听事件
     */
    private fun bindDismissListener(popWindow: TipsPopupWindow, flag: Boolean, index: Int) {
        // Chaining happens only for the automatic tag popup (flag true, index 2), so a tap on a
        // question mark shows a single popup.
        popWindow.setOnDismissListener {
            if (flag && index == 2) {
                showTipsPopup(1, false)
            }
        }
    }

    /**
     * 复制到剪贴板
     * @param address 复制的内容
     */
    private fun copyToClipboard(address: String) {
        // The address and the tag both replace the primary clip under the label "address", and a
        // toast confirms the copy.
        val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.primaryClip = ClipData.newPlainText("address", address)
        R.string.recharge_copied.showToastRes()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from CoinSelectActivity; a negative id makes
        // it do nothing.
        loadAddress(coin_select_view.currencyId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the selector's subscriptions when the fragment is destroyed.
        coin_select_view.unsubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every activity result to the selector, which handles the result of the request
        // with code 123.
        coin_select_view.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces any listener set earlier; only the last one receives selections.
     */
    fun setCurrencyListener(listener: (SupportCurrency) -> Unit) {
        currencyListener = CurrencyListenerAdapter(listener)
    }
}
