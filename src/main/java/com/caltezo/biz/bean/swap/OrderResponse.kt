/*
 * Contract for reply types that turn themselves into the order list the business code uses.
 */
package com.caltezo.biz.bean.swap

interface OrderResponse {
    /**
     * 转成业务代码能理解的数组结构
     */
    fun convertFromResponse(): List<FutureGetOrderRequest.Order>
}
