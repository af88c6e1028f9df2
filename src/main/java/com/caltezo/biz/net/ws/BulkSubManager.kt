/*
 * Runs one batch WebSocket subscription per caller key. Subscribing under a key first cancels that
 * key's previous subscription, records the list, then sends the combined arguments of every entry.
 * Each pushed message is matched to an entry by table, filtered to that entry's contract and
 * parsed. The callback fires only when parsing succeeds, and failures are only printed.
 */
package com.caltezo.biz.net.ws

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.getSubscriptionArgs
import com.caltezo.rxutils.SubHelper

/**
 * 批量订阅
 */
object BulkSubManager {

    private val subscriptions: HashMap<String, ArrayList<BulkSubData<*>>> = HashMap()

    fun subscribeBulk(from: String, bulkSubDatas: ArrayList<BulkSubData<*>>, callback: ((subData: BulkSubData<*>) -> Unit)) {
        unsubscribe(from)
        subscriptions[from] = bulkSubDatas
        WsSessionManager.createService(WsService3::class.java)
                .subBulkV3(getSubscriptionArgs(bulkSubDatas))
                .subscribe(object : WsCallBack<WsSwapResp<String>>(this, from) {
                    override fun onFail(e: WsException?) {
                        e?.printStackTrace()
                    }

                    override fun onResp(resp: WsSwapResp<String>?) {
                        try {
                            if (TextUtils.isEmpty(resp?.table) || TextUtils.isEmpty(resp?.data)) return
                            // Only the part of each key before the first colon is compared with
                            // resp.table, and the first match wins; for example, a key "a:b"
                            // matches table "a".
                            val subData = bulkSubDatas.firstOrNull { it.buildKey.split(":")[0] == resp?.table }
                            val data = JSON.parseArray(resp?.data!!)
                            // A non-JSON-object element makes this cast throw, and the catch below
                            // then drops the whole message.
                            val contractRows = data.filter { (it as JSONObject).get("contract") == subData?.contract }
                            if (subData != null) {
                                // The kept rows are re-serialised as a JSON array so they can be
                                // bound to the entry's item class. If no row matches, the array is
                                // "[]", so the callback still fires with empty data.
                                val parsed = subData.parseResponse(contractRows.toString(), resp)
                                if (parsed) {
                                    callback.invoke(subData)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    fun unsubscribe(from: String) {
        SubHelper.unsubscribe(this, from)

    }

    fun unsubscribeAll() {
        SubHelper.unsubscribeAll(this)
    }
}
