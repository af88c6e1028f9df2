/*
 * Presenter for the fiat recharge and withdrawal order screens: it loads one order's details,
 * cancels withdrawals and submits new recharge or withdrawal requests. attachView must run first,
 * since it stores the view and builds the model; until then the model is null and every model call
 * is skipped. showHistory picks the fetch call by the constructor type, copies the response and
 * the history record's id and times into orderData, then pushes orderData to the view. orderData
 * is shared state: its remark holds the order id that refresh later cancels.
 */
package com.caltezo.okex.ui.mine.asset.recharge.order

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalWithdrawReq
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.common.ViewInitializer
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.detail.AssetDetail

/**
 * 提现/充值订单状态查询
 */
class OrderConfirmPresenter(private val type: Int) : RechargeOrdersContract.RechargeOrdersPresenter {
    private var view: RechargeOrdersContract.RechargeOrdersView? = null
    private var presenter: RechargeOrdersContract.RechargeOrdersModel? = null

    /**
     * Filled by showHistory or replaced whole by loadAssetInfo; refresh reads its remark as the
     * order id.
     */
    var orderData = AssetDetail()
        private set

    override fun attachView(baseView: RechargeOrdersContract.RechargeOrdersView) {
        this.view = baseView
        // The model's loading and error signals go through the view field, which is read when each
        // signal fires.
        this.presenter = RechargeOrdersModelImpl(object : ViewInitializer {
            override fun showLoading() {
                view?.showLoading()
            }

            override fun hideLoading() {
                view?.hideLoading()
            }

            override fun showError() {
                view?.showError()
            }
        })
    }

    override fun reload() {
    }

    override fun destroy() {
        view?.showError()
    }

    override fun detachView() {
        presenter?.reload()
        view?.hideLoading()
    }

    override fun showHistory(data: BaseLegalHistoryData) {
        // Only the two detail types are handled; any other type fetches and shows nothing.
        when (type) {
            // 充值订单
            RechargeOrdersConfirmActivity.RECHARGE_ORDER_DETAIL -> {
                presenter?.fetchRechargeOrder(data.id) {
                    // A non-null response with code 0 counts as success. A non-null failure toasts
                    // its message if there is one. A null response is ignored.
                    if (it != null && it.code == 0) {
                        fillOrderFields(data)
                        orderData.apply {
                            limit = it.data.amount
                            // Inside apply, type assigns orderData's property, not the presenter's
                            // constructor type, because the lambda's receiver is the innermost
                            // one.
                            type = it.data.channel
                            ccy = it.data.channelStr
                            cardType = it.data.status
                            statusText = it.data.statusStr
                            toCard = it.data.receiveBankCardInfo
                            fromCard = it.data.bankCardInfo
                            cardNumber = it.data.bankCardInfo?.proxySwiftCode
                            swiftCode = it.data.bankCardInfo?.proxyCountry
                            bankName = it.data.bankCardInfo?.proxyAbaCode
                            address = it.data.bankCardInfo?.proxyName
                            country = it.data.bankCardInfo?.proxyAddress
                        }
                        view?.showAssetInfo(orderData)
                    } else if (it != null) {
                        it.msg?.let { msg -> msg.showToastText() }
                    }
                }
            }
            // 提现订单
            RechargeOrdersConfirmActivity.WITHDRAW_ORDER_DETAIL -> {
                presenter?.fetchWithdrawOrder(data.id) {
                    if (it != null && it.code == 0) {
                        // Only withdrawal orders fill balance and fee, taken from the response's
                        // fee and telegramFee.
                        orderData.balance = it.data.fee
                        orderData.fee = it.data.telegramFee
                        fillOrderFields(data)
                        orderData.apply {
                            limit = it.data.amount
                            type = it.data.channel
                            ccy = it.data.channelStr
                            cardType = it.data.status
                            statusText = it.data.statusStr
                            // The card roles are the reverse of the recharge branch: bankCardInfo
                            // is the destination here and remitBankCardInfo the source.
                            toCard = it.data.bankCardInfo
                            fromCard = it.data.remitBankCardInfo
                            cardNumber = it.data.bankCardInfo?.proxySwiftCode
                            swiftCode = it.data.bankCardInfo?.proxyCountry
                            bankName = it.data.bankCardInfo?.proxyAbaCode
                            address = it.data.bankCardInfo?.proxyName
                            country = it.data.bankCardInfo?.proxyAddress
                        }
                        view?.showAssetInfo(orderData)
                    } else if (it != null) {
                        it.msg?.let { msg -> msg.showToastText() }
                    }
                }
            }
        }
    }

    override fun loadAssetInfo(data: AssetDetail) {
        // A later refresh uses this object's remark as the order id.
        orderData = data
        view?.showAssetInfo(orderData)
    }

    /**
     * remark keeps the history record id, which refresh passes to cancelWithdrawOrder.
     */
    private fun fillOrderFields(data: BaseLegalHistoryData) {
        orderData.remark = data.id
        orderData.startTime = data.createOn
        orderData.endTime = data.updateOn
    }

    override fun refresh() {
        //撤销提现订单
        if (type == RechargeOrdersConfirmActivity.WITHDRAW_ORDER_DETAIL && orderData.remark.isNotEmpty()) {
            // Submit stays disabled while the request runs and after a success. It is re-enabled
            // on a failed code or on the error callback.
            view?.setSubmitEnabled(false)
            presenter?.cancelWithdrawOrder(orderData.remark, {
                if (it != null && it.code == 0) {
                    R.string.cancel_withdraw_success.showToastRes()
                    view?.onRechargeSuccess()
                } else {
                    it?.msg?.let { msg -> msg.showToastText() }
                    view?.setSubmitEnabled(true)
                }
            }, {
                view?.setSubmitEnabled(true)
            })
        } else {
            view?.setSubmitEnabled(false)
        }
    }

    override fun submitRecharge(req: AssetLegalRechargeReq) {
        // Cancel is disabled during the request and re-enabled on a non-zero code or on the error
        // callback. Here the response is used without a null check.
        view?.setCancelEnabled(false)
        presenter?.requestRecharge(req, {
            if (it.code == 0) {
                view?.onWithdrawSuccess()
            } else {
                it.msg.showToastText()
                view?.setCancelEnabled(true)
            }
        }, {
            view?.setCancelEnabled(true)
        })
    }

    override fun submitWithdraw(req: AssetLegalWithdrawReq) {
        // Same flow as submitRecharge, but it sends a withdrawal request.
        view?.setCancelEnabled(false)
        presenter?.requestWithdraw(req, {
            if (it.code == 0) {
                view?.onWithdrawSuccess()
            } else {
                it.msg.showToastText()
                view?.setCancelEnabled(true)
            }
        }, {
            view?.setCancelEnabled(true)
        })
    }
}
