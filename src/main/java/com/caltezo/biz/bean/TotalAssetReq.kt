/*
 * Request holding an optional wallet type to query, with the accepted type codes kept in the
 * companion.
 */
package com.caltezo.biz.bean

class TotalAssetReq {

    // 需要查询的钱包类型 全部查询的话可为空
    var target: Int? = null

    /**
     * Codes are vars with private setters, so callers can read them but not reassign them; the
     * values skip 2, 7 and 8.
     */
    companion object {
        var SPOT = 1   // 币币账户
            private set

        var FUTURE: Int = 3  // 期货账户
            private set

        var SWAP: Int = 9  // 永续合约账户
            private set

        var C2C: Int = 4  // C2C 交易账户
            private set

        var SPOT_LEVER: Int = 5  // 币币杠杆账户
            private set

        var WALLET: Int = 6  // 钱包账户
            private set
    }

}
