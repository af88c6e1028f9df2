/*
 * Lets each response type flatten its entries into MergeOrder rows.
 */
package com.caltezo.biz.bean.spot.order

interface ConvertResp {

    fun convertFromResp(): List<MergeOrder>
}
