/*
 * Shows one side of the C2C order list in a RecyclerView and hides the orders the current user
 * cannot trade. initViews reads the side from the arguments, then builds a TradePresenterImpl and
 * a TradeOrderAdapter for that side. The presenter reloads on lazy load and calls back showOrder
 * and showUserInfo. showOrder empties the adapter and refills it through applyOrderList, which
 * applies the isDetailVisible rules. Adapter callbacks open the place-order route or dialogs that
 * send the user to KYC, phone binding or bank binding.
 */
package com.caltezo.otc.c2c.ui.trade.buysell

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.dialog.CommonDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.UserInfoManager
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.trade.TradeOrderAdapter
import com.caltezo.otc.c2c.ui.trade.TradeContract
import com.caltezo.otc.c2c.ui.trade.TradePresenterImpl
import com.caltezo.otc.c2c.ui.trade.view.TradeFilter

/**
 * C2C 买卖订单列表
 */
class C2CBuySellFragment : LazyFragment(), TradeContract.TradeView {

    companion object {
        var typeKey = "type"
        val sellType = 0
        var buyType = 1

        /**
         * The side goes into the arguments bundle under typeKey, so initViews can read it back
         * after the fragment is recreated.
         */
        fun newInstance(type: Int): C2CBuySellFragment {
            val args = Bundle()
            args.putInt(typeKey, type)
            val fragment = C2CBuySellFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fg_c2c_buy_sell

    val rv_buy_sell: RecyclerView by bindView(R.id.rv_buy_sell)

    var type = 0
        private set

    private var presenter: TradePresenterImpl? = null
    private var adapter: TradeOrderAdapter? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // This must run before initRecycle, because the presenter and the adapter both capture
        // type when they are built. A missing argument falls back to sellType.
        type = arguments.getInt(typeKey, sellType)
        initRecycle()
    }

    override fun initListeners() {
    }


    private fun initRecycle() {
        // The presenter is attached here only once; onLazyUnload detaches it.
        presenter = TradePresenterImpl(type)
        presenter?.attachView(this)
        // The adapter starts with an empty list and a fresh NontradeableData; showOrder fills both
        // later.
        adapter = TradeOrderAdapter(activity,
                type,
                selectedSide = 0,
                showNontradeable = false,
                userInfo = UserInfoManager.getUserInfo(),
                datas = arrayListOf(),
                nontradeableData = TradeOrderAdapter.NontradeableData(),
                nontradeableCallback = { showTradeTips() },
                callback = {
                    when (type) {
                        // A type that is neither sellType nor buyType matches no branch, so a tap
                        // on a row does nothing.
                        sellType -> openBuyOrder(it)
                        buyType -> openSellOrder(it)
                    }
                },
                kyc3Callback = { showKycAuthDialog(it) },
                bindPhoneCallback = { showBindPhoneDialog() },
                bindBankCallback = { showBindBankDialog() })

        rv_buy_sell.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_buy_sell.adapter = adapter
        rv_buy_sell.addItemDecoration(DividerDecoration())
    }

    private fun showTradeTips() {
        // This sets tradeable mode 0; applyOrderList sets mode 1 when the first order fails the
        // user-only check.
        TradeFilter.setTradeableMode(0, true)
    }

    private fun showKycAuthDialog(kyc: Int) {
        val dialog = CommonDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The required KYC level is formatted into the message. Cancel only dismisses the dialog,
        // while confirm opens the KYC route and then dismisses it.
        dialog.showDialog("", getString(R.string.kyc_auth_dialog, kyc),
                getString(R.string.cancel),
                CancelKycDialogListener(dialog),
                getString(R.string.to_auth),
                View.OnClickListener {
                    openKycPage()
                    dialog.dismiss()
                })
    }

    private fun showBindPhoneDialog() {
        val dialog = CommonDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.showDialog("", getString(R.string.bind_phone_auth_dialog),
                getString(R.string.cancel),
                CancelPhoneDialogListener(dialog),
                getString(R.string.to_bind),
                View.OnClickListener {
                    ORouter.create(activity).nav("security_bind_phone")
                    dialog.dismiss()
                })
    }

    private fun showBindBankDialog() {
        val dialog = CommonDialog(activity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.showDialog("", getString(R.string.bind_bank_auth_dialog),
                getString(R.string.cancel),
                CancelBankDialogListener(dialog),
                getString(R.string.to_bind),
                View.OnClickListener {
                    ORouter.create(activity).nav("otc_payment_set")
                    dialog.dismiss()
                })
    }

    private fun openKycPage() {
        ORouter.create(activity).nav("kyc")
    }

    /**
     * Same route and publicId key as openBuyOrder; the two differ only in which list calls them.
     */
    private fun openSellOrder(orderDetail: C2CTradeOrderDetail) {
        ORouter.create(activity)
                .put("order_id", orderDetail.publicId)
                .nav("c2c_place_order_page")
    }

    private fun openBuyOrder(orderDetail: C2CTradeOrderDetail) {
        ORouter.create(activity)
                .put("order_id", orderDetail.publicId)
                .nav("c2c_place_order_page")
    }

    override fun showOrder(resp: C2CTradingOrderResp?) {
        // The hidden-order count and the list are both cleared first, so a null response leaves an
        // empty list. notifyDataSetChanged runs in either case.
        adapter?.nontradeableData?.reset()
        adapter?.datas?.clear()
        if (null != resp) {
            // 添加新数据
            when (type) {
                sellType -> applyOrderList(resp.sell)
                buyType -> applyOrderList(resp.buy)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * In tradeable filter mode, if the first order fails even the user-only check, the filter
     * switches to mode 1 and turns itself off before the rest of this method reads TradeFilter.
     */
    private fun applyOrderList(orderDetails: ArrayList<C2CTradeOrderDetail>) {
        // 当前是可交易过滤模式
        if (TradeFilter.enabled && orderDetails.size > 0) {
            // 第一个订单不可以交易
            if (!isDetailVisible(orderDetails[0], true)) {
                // 切换为不限模式
                TradeFilter.setTradeableMode(1, true)
                // 关闭可交易模式
                TradeFilter.setEnabled(false)
            }
        }

        // Orders are filtered only for a logged-in user whose tradeableFlag is not "1". Otherwise
        // the list is shown unfiltered.
        if (AccountManager.getInstance().isLoggedIn && TradeFilter.tradeableFlag != "1") {
            // 当前是限制条件过滤模式

            // 第一个订单不可以交易，显示第一个不可以交易的价格
            if (orderDetails.size > 0 && !isDetailVisible(orderDetails[0])) {
                // The first order's price is recorded as the hidden amount. For example, with [A
                // fails, B passes, C fails] the amount becomes A's price, increment runs twice and
                // datas becomes [B].
                adapter?.nontradeableData?.amount = orderDetails[0].price
                // For a failing order, map yields whatever increment returns, and filterIsInstance
                // then drops it, so only passing orders remain.
                val visibleOrderdetails = orderDetails.map { detail ->
                    // 订单可交易
                    if (isDetailVisible(detail)) {
                        detail
                    } else {
                        //  订单不可以交易，累加数字
                        adapter?.nontradeableData?.increment()
                    }
                }.filterIsInstance<C2CTradeOrderDetail>()
                adapter?.datas?.addAll(visibleOrderdetails)
            } else {
                // The first order passes, so failing orders further down are dropped without being
                // counted.
                adapter?.datas?.addAll(orderDetails.filter { isDetailVisible(it) })
            }
        } else {
            // 显示不限制条件的订单列表
            adapter?.datas?.addAll(orderDetails)
        }
    }

    override fun onLazyLoad() {
        presenter?.reload()
    }

    override fun onLazyUnload() {
        presenter?.detachView()
    }

    /**
     * The adapter receives the new user info and redraws, but datas is not filtered again here.
     */
    override fun showUserInfo(userInfo: UserVo) {
        adapter?.userInfo = userInfo
        adapter?.notifyDataSetChanged()
    }

    /**
     * The first item gets the divider height above and below it, and every other item only below.
     * This leaves equal gaps at the top of the list and between rows.
     */
    class DividerDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent?.getChildAdapterPosition(view) == 0) {
                outRect?.top = CoreApplication.getContext().resources.getDimensionPixelSize(R.dimen.recyclerview_item_divider_hight)
                outRect?.bottom = CoreApplication.getContext().resources.getDimensionPixelSize(R.dimen.recyclerview_item_divider_hight)
            } else {
                outRect?.bottom = CoreApplication.getContext().resources.getDimensionPixelSize(R.dimen.recyclerview_item_divider_hight)
            }
        }
    }

    // onlyUserId 为 true 时不检查 KYC 等级、手机和银行卡绑定
    private fun isDetailVisible(
            orderDetail: C2CTradeOrderDetail, onlyUserId: Boolean = false): Boolean {

        // The user's own orders always fail. With onlyUserId true the KYC, phone and bank checks
        // pass automatically. The bank card is required only on the buy list. Completed orders and
        // completion rate must reach the order's minimums. Certified orders need a certified or
        // diamond user, common orders need a user who is neither, and any other userType has no
        // restriction. A maxUserCreatedDate of 0 means no account-age limit. Example: an order
        // with minKycLevel 2 and a user at level 1 fails the full check but can pass the
        // onlyUserId one.
        val userVo = UserInfoManager.getUserInfo()
        return !orderDetail.mine &&
                ((onlyUserId || userVo.kycLevel >= orderDetail.minKycLevel) &&
                        (onlyUserId || userVo.boundPhoneNumber) &&
                        (onlyUserId || (type != buyType || userVo.boundBankCard)) &&
                        (userVo.completedOrderQuantity >= orderDetail.minCompletedOrderQuantity) &&
                        UserInfoManager.getCompletionRate() >= orderDetail.minCompletionRate) &&
                ((orderDetail.userType != "certified" || isCertifiedType(userVo.type)) &&
                        (orderDetail.userType != "common" || !isCertifiedType(userVo.type))) &&
                (orderDetail.maxUserCreatedDate == 0L || userVo.createdDate <= orderDetail.maxUserCreatedDate)
    }

    /**
     * "diamond" counts as certified for the userType rules above.
     */
    private fun isCertifiedType(userType: String): Boolean {
        return userType == "certified" || userType == "diamond"
    }

    /**
     * Each cancel listener dismisses only the dialog it was built with; the phone and bank
     * listeners below do the same.
     */
    class CancelKycDialogListener(val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    class CancelPhoneDialogListener(val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    class CancelBankDialogListener(val dialog: CommonDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
