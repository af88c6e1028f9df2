/*
 * Top-level helpers, seen from Java under the WsSubscriptionArgs class name, that build futures
 * WebSocket subscription data. They produce WsBean objects, argument strings from WsSwapArgs, and
 * the list of keys for a bulk subscription.
 */
@file:JvmName("WsSubscriptionArgs")

package com.caltezo.okex.swap.manager

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ws.BulkSubData
import com.caltezo.biz.swap.settings.FuturesViewConfig
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v3.WsSwapArgs

/**
 * An empty contract selects the five-argument WsBean; otherwise contract is passed as the sixth.
 * Both use the quote currently held by FuturesViewConfig.
 */
fun buildWsBean(type: String, symbol: String, contract: String = ""): WsBean {
    return if (contract.isEmpty()) {
        WsBean(
            "futures", type, symbol,
            FuturesViewConfig.getInstance().quote, "0"
        )
    } else {
        WsBean(
            "futures", type, symbol,
            FuturesViewConfig.getInstance().quote, "0", contract
        )
    }
}

fun buildWsArgs(type: String, contract: String): String {
    return WsSwapArgs.getArgs(type, contract)
}

fun buildIndexArgs(type: String, contract: String, table: String): String {
    // An unknown contract falls back to an empty index name, which is still passed on to
    // getArgsWithTable.
    val item = FuturesCoinManager.findContract(contract)
    val name = item?.indexName ?: ""
    return WsSwapArgs.getArgsWithTable(type, name, table)
}

/**
 * Entries without a key are skipped, and entries that need login are kept only while logged in.
 * Example: keys A (no login), B (login) and an empty one give [A] when logged out and [A, B] when
 * logged in.
 */
fun getSubscriptionArgs(bulkSubData: ArrayList<BulkSubData<*>>): Array<String> {
    val needSubList = arrayListOf<String>()
    for (data in bulkSubData) {
        if (TextUtils.isEmpty(data.buildKey)) {
            continue
        }
        if (!data.needLogin) {
            needSubList.add(data.buildKey)
            continue
        }
        if (data.needLogin && AccountManager.getInstance().isLoggedIn) {
            needSubList.add(data.buildKey)
        }
    }
    return needSubList.toTypedArray()
}
