/*
 * Pairs a coin name with a selection flag that can be changed.
 */
package com.caltezo.biz.bean

data class CoinSelectedBean(val name: String, var isSelected: Boolean)
