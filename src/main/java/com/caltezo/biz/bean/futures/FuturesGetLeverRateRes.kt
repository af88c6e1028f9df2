/*
 * Short, long and plain lever values, plus an optional nullable level list.
 */
package com.caltezo.biz.bean.futures

import java.util.ArrayList

class FuturesGetLeverRateRes {
    var shortLever: Int = 0
    var longLever: Int = 0
    var lever: Int = 0
    var levelList: ArrayList<Int>? = null
}
