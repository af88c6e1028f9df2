/*
 * Describes one limit tier; every field is a nullable Double starting null.
 */
package com.caltezo.biz.bean.common

class LimitData {

    /**
     * 等级
     */
    var level: Double? = null

    /**
     * 打款限额
     */
    var deilyTotal: Double? = null

    /**
     * 最小交换量
     */
    var singleMin: Double? = null


    var fee: Double? = null
}
