/*
 * As a data class, equality and copy cover str, tag and selected.
 */
package com.caltezo.biz.bean.spot.order

data class OrderHistoryComponentBean(
    var str: String,
    var tag: String = "",
    var selected: Boolean = false
)
