/*
 * Wallet overview with string totals plus a nullable list of WalletBean entries.
 */
package com.caltezo.biz.bean

import java.util.ArrayList

class WalletResp {
    var totalValuation: String = ""
    var legalTenderTotalValuation: String = "" // 总的法币资产
    var balance: ArrayList<WalletBean>? = null
}
