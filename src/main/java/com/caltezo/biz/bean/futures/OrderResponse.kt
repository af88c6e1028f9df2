/*
 * Implemented by responses that turn themselves into a list of order entries.
 */
package com.caltezo.biz.bean.futures

interface OrderResponse{
    fun convertFromResponse(): List<FutureGetOrderRequest.Order>
}
