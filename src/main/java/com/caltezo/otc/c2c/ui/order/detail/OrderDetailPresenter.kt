/*
 * Forwards order-detail actions to an OrderDetailApi instance and reports each result to the view
 * given through setView. Loading hands the merged order to onOrderLoaded. Cancel, reject,
 * mark-paid and confirm each ask the view to refresh once the repository callback runs, and the
 * last two also pass the caller's error callback through. The view stays null until setView is
 * called, and every callback reaches it through a safe call, so results that arrive before then
 * are dropped.
 */
package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.otc.b2c.bean.C2COrderPaymentConfirmReq
import com.caltezo.otc.c2c.bean.C2COrderPaymentPaidReq

/**
 * OTC order detail business presenter
 */
class OrderDetailPresenter {

    private var view: OrderDetailContract.DetailListener? = null

    private val repository = OrderDetailApi()

    fun setView(baseView: OrderDetailContract.DetailListener) {
        view = baseView
    }

    fun loadMergeData(orderId: String) {
        repository.queryOrderMerged(orderId) {
            view?.onOrderLoaded(it)
        }
    }

    fun cancelOrder(orderId: String) {
        repository.cancelOrder(orderId) {
            view?.onRefresh()
        }
    }

    fun rejectPayment(orderId: String, requestForArbitration: Boolean) {
        repository.rejectPayment(orderId, requestForArbitration) {
            view?.onRefresh()
        }
    }

    /**
     * The request is built from the chosen receipt account and the proof file URLs. The list is
     * assigned as given, not copied.
     */
    fun submitPaymentProof(orderId: String, receiptAccountId: Long, paymentProofFileUrls: ArrayList<String>, errCallback: (String) -> (Unit)) {
        val req = C2COrderPaymentPaidReq()
        req.receiptAccountId = receiptAccountId
        req.paymentProofFileUrls = paymentProofFileUrls

        repository.markPaid(orderId, req, {
            view?.onRefresh()
        }, errCallback)
    }

    fun confirmPayment(orderId: String, tradePwd: String, errCallback: (String) -> (Unit)) {
        repository.confirmPayment(orderId, C2COrderPaymentConfirmReq(tradePwd), {
            view?.onRefresh()
        }, errCallback)
    }

    fun queryPaymentState() {
        repository.loadJudgeTradePasswd {
            // A code of 0 passes the returned data to onStateChanged. Any other code reports true
            // instead of the data.
            if (it.code == 0) {
                view?.let { v -> v.onStateChanged(it.data) }
            } else {
                view?.let { v -> v.onStateChanged(true) }
            }
        }
    }

}
