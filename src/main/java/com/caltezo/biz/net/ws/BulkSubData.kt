/*
 * Describes one channel in a batch WebSocket subscription and stores the rows last parsed for it.
 * buildKey derives the subscription argument from type, contract and the optional table.
 * BulkSubManager matches each pushed table against that key and hands the matching rows to
 * parseResponse. Identity uses from, type, itemClass, needLogin and table but not contract, so two
 * entries that differ only in contract are equal.
 */
package com.caltezo.biz.net.ws

import com.alibaba.fastjson.JSON
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.buildIndexArgs
import com.caltezo.okex.swap.manager.buildWsArgs

class BulkSubData<T> constructor(private val from: String, val type: String, private val itemClass: Class<T>, val needLogin: Boolean = false, private val table: String? = null) {

    var data: ArrayList<T>? = null
        private set
    var response: WsSwapResp<String>? = null
        private set
    /**
     * Set this before reading buildKey; while it is empty, the key is built with an empty
     * contract.
     */
    var contract: String = ""

    val buildKey: String
        get() {
            // A null table selects the plain argument builder, and a null result from either
            // builder becomes an empty key.
            return if (table == null) {
                buildWsArgs(type, contract)?: ""
            } else {
                buildIndexArgs(type, contract, table)?: ""
            }
        }

    fun parseResponse(json: String, resp: WsSwapResp<String>): Boolean {
        try {
            response = resp
            // If parsing throws, response has already been replaced while data keeps its previous
            // rows; the exception is swallowed and false is returned.
            data = JSON.parseArray(json, itemClass) as ArrayList<T>
            return data != null
        } catch (e: Exception) {

        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BulkSubData<*>) return false
        if (from != other.from) return false
        if (type != other.type) return false
        if (itemClass != other.itemClass) return false
        if (needLogin != other.needLogin) return false
        if (table != other.table) return false

        return true
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + itemClass.hashCode()
        result = 31 * result + (if (needLogin) 1 else 0)
        result = 31 * result + (table?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BulkSubData(from=$from, type=$type, clazz=$itemClass, isNeedLogin=$needLogin, table=$table)"
    }
}
