/*
 * Sends four asset-related API requests and reduces each reply to a single AssetVerifyData passed
 * to the caller's callback. Every method gets ApiService from ServiceManager and subscribes with
 * an HttpCallback built with this object. All four methods apply the same rule: a code-4071 reply
 * whose error list holds an entry with code 4070 passes its data to the callback. Any other
 * response code, and any failure, passes a new, empty AssetVerifyData instead. clearSubscriptions
 * hands that same object to SubHelper.unsubscribe.
 */
package com.caltezo.okex.util

import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.InilRechargeLegalReq
import com.caltezo.biz.bean.common.InilRechargeLegalResp
import com.caltezo.biz.bean.common.InilWithdrawLegalReq
import com.caltezo.biz.bean.common.InilWithdrawLegalResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.config.getCommonUtilsLevel
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.SubHelper

object AssetRepository {

    /**
     * Sends a request whose type comes from getCommonUtilsLevel. Example: code 4071 with errors
     * [4072, 4070] skips the first entry, then passes resp.data and returns. Code 4071 with errors
     * [null] ends the loop without calling the callback at all. Code 0 passes an empty
     * AssetVerifyData.
     */
    fun checkRechargeLegal(callback: (AssetVerifyData)->Unit) {
        val req = InilRechargeLegalReq()
        req.type = getCommonUtilsLevel()
        ServiceManager.getService(ApiService::class.java)
                .inilLegalDepositInfo(req)
                .subscribe(object : HttpCallback<BaseResp<InilRechargeLegalResp>>(this) {
                    override fun onResponse(resp: BaseResp<InilRechargeLegalResp>): Boolean {

                        when (resp.code) {
                            4071 -> {
                                // In this branch errors must be non-null, because the !! throws on
                                // null.
                                for (fail in resp.data.errors!!) {
                                    val msgCode = fail.code
                                    //只处理4070错误，其他错误跳过
                                    if (msgCode == null || msgCode != 4070) continue
                                    callback(resp.data)
                                    return true
                                }
                            }

                            else -> callback(AssetVerifyData())
                        }
                        // Every response path returns true, while onFail returns false.
                        return true
                    }

                    // A failure is reported through the callback exactly like a non-4071 code, so
                    // callers cannot tell the two apart from the data they receive.
                    override fun onFail(ex: HttpException): Boolean {
                        callback(AssetVerifyData())
                        return false
                    }
                })
    }

    /**
     * Same flow and 4071/4070 rule as checkRechargeLegal, applied to the withdraw endpoint.
     */
    fun checkWithdrawLegal(callback: (AssetVerifyData)->Unit) {
        val req = InilWithdrawLegalReq()
        req.type = getCommonUtilsLevel()
        ServiceManager.getService(ApiService::class.java)
                .inilLegalWithdrawInfo(req)
                .subscribe(object : HttpCallback<BaseResp<InilWithdrawLegalResp>>(this) {
                    override fun onResponse(resp: BaseResp<InilWithdrawLegalResp>): Boolean {
                        when (resp.code) {
                            4071 -> {
                                for (fail in resp.data.errors!!) {
                                    val msgCode = fail.code
                                    //只处理4070错误，其他错误跳过
                                    if (msgCode == null || msgCode != 4070) continue
                                    callback(resp.data)
                                    return true
                                }
                            }

                            else -> callback(AssetVerifyData())
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        callback(AssetVerifyData())
                        return false
                    }
                })
    }

    /**
     * resp.data is passed where AssetVerifyData is expected, so the address response type must be
     * an AssetVerifyData. Otherwise the flow is the same as the checks above.
     */
    fun fetchRechargeAddress(callback: (AssetVerifyData)->Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getRechargeAddress(0)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.RechargeAddressResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetBean.RechargeAddressResp>): Boolean {
                        when (resp.code) {
                            4071 -> {
                                for (fail in resp.data.errors!!) {
                                    val msgCode = fail.code
                                    //只处理4070错误，其他错误跳过
                                    if (msgCode == null || msgCode != 4070) continue
                                    callback(resp.data)
                                    return true
                                }
                            }

                            else -> callback(AssetVerifyData())
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        callback(AssetVerifyData())
                        return false
                    }
                })
    }

    /**
     * Same 4071/4070 rule as the other requests. The withdraw-info data is handed over as
     * AssetVerifyData.
     */
    fun fetchWithdrawInfo(callback: (AssetVerifyData)->Unit) {
        ServiceManager.getService(ApiService::class.java)
                .getWithdrawInfo(0, 0, true, -1)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawInfoResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetBean.WithdrawInfoResp>): Boolean {
                        when (resp.code) {
                            4071 -> {
                                for (fail in resp.data.errors!!) {
                                    val msgCode = fail.code
                                    //只处理4070错误，其他错误跳过
                                    if (msgCode == null || msgCode != 4070) continue
                                    callback(resp.data)
                                    return true
                                }
                            }

                            else -> callback(AssetVerifyData())
                        }
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        callback(AssetVerifyData())
                        return false
                    }
                })
    }

    /**
     * Passes the same object that each HttpCallback above received, so whatever SubHelper tracks
     * under it is shared by all four request kinds, not by a single caller.
     */
    fun clearSubscriptions() {
        SubHelper.unsubscribe(this)
    }
}
