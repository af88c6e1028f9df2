/*
 * Currency with a read-only symbol and an id whose setter is private, so outside code can only
 * read both.
 */
package com.caltezo.biz.bean.common

class Currency {
    val symbol: String = ""
    var id: Int = 0 //币种id
        private set
}
