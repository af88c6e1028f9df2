/*
 * Wraps a coin entry with a selection flag; OtherResp is the plain list form of the entries.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class CoinSelectBean(
    var isSelected: Boolean = false,
    var data: Other
) {
    /**
     * Subclassing ArrayList gives a concrete type that a JSON array can be read into.
     */
    class OtherResp : ArrayList<Other>()

    class Other {
        var sign: String = "" //i_coin_confidential,,,, "" 自己填充  ass_coin,,,, + "_" + 币种id
        var symbol: String = ""
        var id: Int = 0
        /**
         * online is an Int defaulting to 1, unlike the Boolean flags beside it.
         */
        var online: Int = 1
        var rechargeable: Boolean = false
        var withdrawable: Boolean = false
        var fullName: String = ""
        var isTitle: Boolean = false //自己填充
        var title: String = ""//自己填充
        /**
         * isLast and sort come with defaults false and 0 and carry no fill note.
         */
        var isLast: Boolean = false
        var isFavorite: Boolean = false//自己填充
        var sort: Int = 0
        var marginInterestRate: Double = 0.0
    }

}
