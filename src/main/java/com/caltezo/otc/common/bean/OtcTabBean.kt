/*
 * Immutable value of three integer ids: text, text colour and line background.
 */
package com.caltezo.otc.common.bean

data class OtcTabBean(val txtId: Int, val textColorResId: Int, val lineBgResId: Int)
