/*
 * Makes every statement-screen network call through the ApiService from ServiceManager and passes
 * each response on unchanged. Each request subscribes with an HttpCallback built on this model,
 * and reload gives the same object to SubHelper.unsubscribe. Results arrive only through the
 * caller's lambdas. The three bill requests also report failure, but the coin-list, currency and
 * bill-type requests ignore failures, so their callbacks never run when a call fails.
 */
package com.caltezo.okex.ui.mine.statement

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.WalletBillReq
import com.caltezo.biz.bean.WalletBillResp
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.biz.bean.spot.MarginBillsReq
import com.caltezo.biz.bean.spot.MarginBillsResp
import com.caltezo.biz.net.ApiService
import com.caltezo.requests.ServiceManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.rxutils.SubHelper

import java.util.ArrayList

class StatementModelImpl : StatementContract.StatementModel {
    /**
     * Passes this, the key every HttpCallback below is created with, so it covers the
     * subscriptions of every request this instance started.
     */
    override fun reload() {
        SubHelper.unsubscribe(this)
    }

    override fun requestSpotBills(req: GetBillListBean.BillListReq, successCallback: (BaseResp<GetBillListBean.BillListResp>) -> Unit, failure: () -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getSpotBills(req)
                .subscribe(object : HttpCallback<BaseResp<GetBillListBean.BillListResp>>(this) {
                    // The response goes through with no check of code or data, so an error body
                    // from the server still reaches successCallback rather than failure.
                    override fun onResponse(resp: BaseResp<GetBillListBean.BillListResp>): Boolean {
                        successCallback(resp)
                        return false
                    }

                    // Only failures reported through onFail land here. The HttpException is
                    // dropped, and failure is called with no arguments.
                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    /**
     * Same flow as requestSpotBills, for margin bills: the raw MarginBillsResp envelope goes to
     * successCallback and any onFail goes to failure.
     */
    override fun requestLeverageBills(req: MarginBillsReq, successCallback: (BaseResp<MarginBillsResp>) -> Unit, failure: () -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getLeverageBills(req)
                .subscribe(object : HttpCallback<BaseResp<MarginBillsResp>>(this) {
                    override fun onResponse(resp: BaseResp<MarginBillsResp>): Boolean {
                        successCallback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    /**
     * Same success and failure relay as the other two bill requests, here for wallet bills.
     */
    override fun requestWalletBills(req: WalletBillReq, successCallback: (BaseResp<WalletBillResp>) -> Unit, failure: () -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getWalletBills(req)
                .subscribe(object : HttpCallback<BaseResp<WalletBillResp>>(this) {
                    override fun onResponse(resp: BaseResp<WalletBillResp>): Boolean {
                        successCallback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    override fun requestCoinList(callback: (BaseResp<CoinSelectBean.OtherResp>) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadNormalCoinList()
                .subscribe(object : HttpCallback<BaseResp<CoinSelectBean.OtherResp>>(this) {
                    override fun onResponse(resp: BaseResp<CoinSelectBean.OtherResp>): Boolean {
                        callback(resp)
                        return false
                    }

                    // The failure is swallowed and the callback is not called, so a caller waiting
                    // on the coin list gets no signal.
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                })
    }

    /**
     * Loads the wallet's supported currencies; like requestCoinList, it calls back on a response
     * only.
     */
    override fun requestWalletCurrencies(callback: (BaseResp<ArrayList<SupportCurrency>>) -> Unit) {
        ServiceManager.getService(ApiService::class.java)
                .loadWalletCurrency()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<SupportCurrency>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<SupportCurrency>>): Boolean {
                        callback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }
                })
    }

    /**
     * Bill types are read by property access on ApiService rather than by a method call with
     * arguments. The relay is the same: a response goes to callback and a failure is ignored.
     */
    override fun requestSpotBillTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit) {
        ServiceManager.getService(ApiService::class.java).spotBillTypeList
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>): Boolean {
                        callback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                })
    }

    override fun requestLeverageBillTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit) {
        ServiceManager.getService(ApiService::class.java).leverageBillType
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>): Boolean {
                        callback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                })
    }

    /**
     * Wallet bill types use the same success-only relay as the spot and leverage type lists.
     */
    override fun requestWalletTypes(callback: (BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>) -> Unit) {
        ServiceManager.getService(ApiService::class.java).walletTypeList
                .subscribe(object : HttpCallback<BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<GetBillTypeBean.BillTypeListBean>>): Boolean {
                        callback(resp)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                })
    }
}
