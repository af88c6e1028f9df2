/*
 * Mutable holder for call-auction state whose fields all start at zero or empty, so an unset field
 * cannot be told apart from a real zero or blank value.
 */
package com.caltezo.biz.bean.spot

import android.support.annotation.Keep

/**
 * description :  集合竞价 bean class
 */
@Keep
class AuctionBean {

    /**
     * The three Long fields hold instants or durations, but nothing here fixes their unit or
     * epoch.
     */
    var callNoCancelSwitchTime:Long = 0

    var callSize:Int = 0

    var continuousSwitchTime:Long = 0

    var matchPrice:Double = 0.0

    var nowDate:Long = 0

    var startTime:Long = 0

    var unFilledSize:Int = 0

    var tradingMode:String = ""

    var symbol:String = ""
}
