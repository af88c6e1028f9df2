/*
 * Holds one order's state as mutable fields with defaults: flags false, ids and status codes 0,
 * text empty, lists empty and a fresh receipt account, so an instance made by the no-argument
 * constructor starts with no nulls.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class OtcOrder {
    var arbitrating = false
    var frozen = false
    var reminder = false

    var acceptorId = 0
    var buyerId = 0
    var completeType = 0
    var creatorId = 0
    var expiredAfterSeconds = 0
    var paymentStatus = 0

    var orderStatus = 0
    var receiptAccountType = 0
    var sellerId = 0

    var buyerIncomeAmount = ""
    var otherPhone = ""
    var otherRealName = ""
    var buyerName = ""
    var completeDate = ""
    var confirmReceiptOfPaymentDate = ""
    var createdDate = ""
    var digitalCurrencySymbol = ""
    var exchangeRate = ""
    var legalCurrencySymbol = ""
    /**
     * Amounts, rates and dates are kept as strings, not numbers, so any arithmetic or date
     * comparison must parse them first.
     */
    var orderTotal = ""

    var paymentDate = ""
    var paymentProofFileUrls: ArrayList<String> = arrayListOf()

    var platformCommission = ""

    var publicOrderId = ""
    var sellerAllReceiptAccountList: ArrayList<OtcReceiptAccount> = arrayListOf()
    var sellerName = ""
    var sellerOutgoingAmount = ""

    var sellerReceiptAccount = OtcReceiptAccount()
    var transferDate = ""
}
