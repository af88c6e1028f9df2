/*
 * Wraps a list of LeverageHistoryBean entries that stays null until assigned.
 */
package com.caltezo.biz.bean.spot

class BorrowHistoryResp {

    var orderList: ArrayList<LeverageHistoryBean>? = null

}
