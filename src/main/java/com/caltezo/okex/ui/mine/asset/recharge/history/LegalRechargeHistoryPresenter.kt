/*
 * Loads the recharge history for a fixed type and passes it to the view. attachView must run
 * first, because it sets both lateinit fields, including a fresh RechargeHistoryRepository.
 * loadHistory and reload both go through loadHistory2, which ends the refresh whether the fetch
 * succeeds or fails.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.okex.R

class LegalRechargeHistoryPresenter(private val type: Int) : RechargeHistoryContract.Presenter {
    lateinit var mModel: RechargeHistoryContract.Model
    lateinit var mView: RechargeHistoryContract.View2

    override fun attachView(baseView: RechargeHistoryContract.View2) {
        mView = baseView
        mModel = RechargeHistoryRepository()
    }



    override fun loadHistory() {
        loadHistory2()
    }

    fun loadHistory2() {
        mModel.fetchHistory(type, { data ->
            data?.list?.run {
                if (this.isNotEmpty()) {
                    mView.showHistory(this)
                } else {
                    R.string.no_data.showToastRes()
                }
            }
            mView.stopRefresh()
        }, { code, msg ->
            msg.showToastText()
            mView.stopRefresh()
        })
    }

    override fun reload() {
        loadHistory2()
    }

    override fun detachView() {
        mModel.reload()
        mView.hideLoading()
    }

    override fun destroy() {
        mView.showError()
    }


}
