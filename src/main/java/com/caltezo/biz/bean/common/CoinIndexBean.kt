/*
 * A list of Index entries, so a JSON array maps straight onto it.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class CoinIndexBean : ArrayList<CoinIndexBean.Index>() {

    class Index {
        var type: Int = 0 //0关注 1持仓 2平台币
        var symbol: String = "" //平台币
        var code: String = ""
        var name: String = ""
        /**
         * digit defaults to 1, not 0.
         */
        var digit: Int = 1
    }
}
