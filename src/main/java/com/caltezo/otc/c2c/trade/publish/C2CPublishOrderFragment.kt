/*
 * Drives the screen for publishing a C2C order by wiring a header view and an index-ticker view to
 * a PublishPresenter created from the "type" argument. initViews finds both views, sets up the
 * tabs and creates and attaches the presenter. initListeners then forwards the header view's
 * publish, current-price and balance requests to the presenter. The presenter answers through the
 * PublishView methods, which update the views, show a price-range confirm dialog or navigate to
 * the confirm route. On resume the presenter reloads, on stop it calls detachView, and on destroy
 * it is destroyed after the dialog is dismissed.
 */
package com.caltezo.otc.c2c.trade.publish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.formatRoundDown
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.b2c.bean.NotesResp
import com.caltezo.otc.c2c.bean.C2CPublishConfirmData
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.common.C2CTradeConfig
import com.caltezo.otc.c2c.ui.trade.publish.PublishContract
import com.caltezo.otc.c2c.ui.trade.publish.PublishPresenter
import com.caltezo.otc.c2c.ui.trade.publish.view.C2CPublishOrderHeaderView
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.otc.common.wiget.C2CPublishIndexTickerView

class C2CPublishOrderFragment : BaseFragment(), PublishContract.PublishView {
    private val layoutRes = R.layout.c2c_fragment_trade_publish
    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * 绑定ui
     * */
    private var indexTickerView: C2CPublishIndexTickerView? = null
    private var orderHeaderView: C2CPublishOrderHeaderView? = null
    /**
     * Returns null until initViews has created the presenter.
     */
    fun getPresenter(): PublishContract.PublishPresenter? {
        return presenter
    }

    /**
     * presenter
     * */
    private var presenter: PublishContract.PublishPresenter? = null

    /**
     * 显示币种
     * @see PublishContract.PublishView.showCoin
     * */
    override fun showCoin(coin: OtcCoin) {
        // Both views receive the same coin, and the null-safe calls do nothing if initViews has
        // not yet found the views.
        indexTickerView?.setOtcCoin(coin)
        orderHeaderView?.setCoin(coin)
    }

    /**
     * 显示ticker
     * @see PublishContract.PublishView.showIndexTicker
     * */
    override fun showIndexTicker(ticker: IndexTickerResp) {
        indexTickerView?.setOtcTicker(ticker)
        // The header gets the index price converted to legal currency: with last 2.0 and legalRate
        // 7.0 it receives 14.0, while the ticker view keeps the raw ticker.
        orderHeaderView?.setIndexTicker(ticker.last * C2CTradeConfig.legalRate)
    }

    override fun initViews(view: View, bundle: Bundle?) {
        indexTickerView = view.findView<C2CPublishIndexTickerView>(R.id.c2c_index_view)
        orderHeaderView = view.findView<C2CPublishOrderHeaderView>(R.id.c2c_trade_view)

        /**
         * 设置header view
         * */
        val type = arguments.getString("type", "type_buy")
        // The type falls back to "type_buy" when the argument is absent, and the same string
        // drives both the tabs and the presenter.
        orderHeaderView?.setupTabs(type)

        /**
         * 设置presenter
         * */
        presenter = PublishPresenter(type)
        // The presenter is attached right after creation so that its later PublishView calls reach
        // this fragment.
        presenter?.attachView(this)
    }

    /**
     * Each callback captures the presenter through a null-safe call, and if orderHeaderView is
     * still null here, no callback is registered. The eighteen publish values are passed to
     * publishOrder unchanged and in the same order.
     */
    override fun initListeners() {

        /**
         * 请求发布
         * */
        orderHeaderView?.callBack = {
                isBuy,
                orderType,
                priceType,
                premiumRate,
                price,
                baseAmount,
                quoteMinAmount,
                quoteMaxAmount,
                tradeNotes,
                minKycLevel,
                isCertifiedUser,
                businessType,
                data,
                timeLimit,
                userType,
                minCompletedOrderQuantity,
                minCompletionRate,
                maxUserCreatedDate ->
            presenter?.publishOrder(
                isBuy,
                orderType,
                priceType,
                premiumRate,
                price,
                baseAmount,
                quoteMinAmount,
                quoteMaxAmount,
                tradeNotes,
                minKycLevel,
                isCertifiedUser,
                businessType,
                data,
                timeLimit,
                userType,
                minCompletedOrderQuantity,
                minCompletionRate,
                maxUserCreatedDate
            )
        }

        /**
         * 获取当前价
         * */
        orderHeaderView?.setLoadCurrentPriceCallback { buySellType, digitalCurrencySymbol, legalCurrencySymbol ->
            presenter?.loadHeadPrice(buySellType, digitalCurrencySymbol, legalCurrencySymbol)
        }

        /**
         * 余额
         * */
        orderHeaderView?.setNumberSubCallback { currency, successCallback ->
            presenter?.queryUserBalance(currency, successCallback)
        }
    }

    /**
     * 设置价格范围
     * @see PublishContract.PublishView.setPriceRange
     * */
    override fun setPriceRange(minPrice: Double, maxPrice: Double) {
        // The dialog content is inflated without a parent, and a new view is built on every call.
        val view = LayoutInflater.from(activity).inflate(R.layout.c2c_publish_confirm_dialog, null)
        val priceContentView = view.findView<TextView>(R.id.tv_price_content)
        val contentView = view.findView<TextView>(R.id.tv_content)
        // The minimum price goes into tv_price_content and the maximum into tv_content, each
        // formatted with formatRoundDown at C2CTradeConfig.legalScale digits.
        priceContentView.text = formatRoundDown(C2CTradeConfig.legalScale, minPrice)
        contentView.text = formatRoundDown(C2CTradeConfig.legalScale, maxPrice)
        // The dialog is kept in a field so that the confirm listener and onDestroy can dismiss it;
        // each call replaces the previous reference. Cancel has no listener.
        dialog =
            CommonDialog(activity).showCustomDialog(
                "",
                view,
                activity.getString(R.string.c2c_cancel),
                null,
                activity.getString(
                    R.string.c2c_confirm
                ), View.OnClickListener {
                    // Confirming dismisses the dialog and calls the presenter's confirmPublish.
                    dialog?.dismiss()
                    presenter?.confirmPublish()
                })
    }

    /***
     *接收到当前价
     * @see PublishContract.PublishView.setPrice
     * */
    override fun setPrice(price: Double) {
        orderHeaderView?.updateNowPrice(price)
    }

    /**
     * 显示确认弹层
     *  @see PublishContract.PublishView.showPublishConfirm
     * */
    private var dialog: CommonDialog? = null
    /**
     * The confirm step opens the "c2c_publish_confirm" route instead of a dialog, passing the
     * request, the certification flag and the data under the place_holder keys, which the
     * receiving screen must read by the same names.
     */
    override fun showPublishConfirm(req: C2CPublishOrderReq, isCertifiedUser: Boolean, data: C2CPublishConfirmData) {
        ORouter.create(activity)
            .putObject("place_holder_req", req)
            .put("place_holder_is_certified_user", isCertifiedUser)
            .putObject("place_holder_data", data)
            .nav("c2c_publish_confirm")
    }

    /**
     * fragment生命周期
     * */
    override fun onResume() {
        super.onResume()
        // The presenter reloads on every resume, so data is fetched again when the user returns to
        // this screen.
        presenter?.reload()
    }

    override fun onStop() {
        super.onStop()
        // The view is detached on stop, but the presenter instance is kept for the next resume.
        presenter?.detachView()
    }

    override fun onDestroy() {
        // Dismiss is wrapped so that any exception is only printed and presenter.destroy still
        // runs before super.onDestroy.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        presenter?.destroy()
        super.onDestroy()
    }

    /**
     * 显示发布订单
     * @see PublishContract.PublishView.showBusinessType
     * */
    override fun showBusinessType(certified: Boolean, businessType: String) {
        orderHeaderView?.updateBusinessType(certified, businessType)
    }

    /**
     * 显示备注
     * @see PublishContract.PublishView.showNotes
     * * */
    override fun showNotes(data: NotesResp) {
        orderHeaderView?.bindNotes(data)
    }

    /**
     * The minimum limit is inserted into the c2c_publish_min_place string and shown as a toast.
     */
    override fun showMinPlaceLimit(minLimit: String) {
        (activity.getString(R.string.c2c_publish_min_place, minLimit)).showToastText()
    }


    /**
     * 余额
     * @see PublishContract.PublishView.showUserBalance
     * */
    override fun showUserBalance(resp: C2CUserBalanceResp) {
        orderHeaderView?.setNumberHint(resp)
    }

    /**
     * factory
     * */
    companion object Factory {
        /**
         * The type is stored under the "type" key, which is the key initViews reads.
         */
        fun newInstance(type: String): C2CPublishOrderFragment {
            val fragment = C2CPublishOrderFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


}
