/*
 * Request body for adding a bank card: the card and bank details, a parallel set of proxy fields,
 * and accountType, which is 0 until set.
 */
package com.caltezo.biz.bean

class AssetAddBankReq {
    var cardName: String? = null
    var cardNumber: String? = null
    var address: String? = null
    var country: String? = null
    var abaCode: String? = null
    var swiftCode: String? = null
    var proxyCountry: String? = null
    var proxyAbaCode: String? = null
    var proxySwiftCode: String? = null
    var proxyName: String? = null
    var proxyAddress: String? = null
    var accountType: Int = 0
}
