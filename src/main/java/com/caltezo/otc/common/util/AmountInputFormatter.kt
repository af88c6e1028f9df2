/*
 * Normalises typed amount text in place: limits digits after the point to scale, drops leading
 * zeros, then rewrites the EditText with the caret at the end.
 */
package com.caltezo.otc.common.util

import android.widget.EditText
import com.caltezo.core.ktx.formatPlain

/**
 * 输入金额返回的格式化
 */
fun formatDecimalInput(s: String?, scale: Int, editText: EditText?) {
    // Null or empty input changes nothing.
    if (!s.isNullOrEmpty()) {
        var formatted = s!!
        // 小数点
        if (s.contains(".")) {
            // scale == 0 只能输入整数
            if (scale == 0) {
                // For example, "12.5" with scale 0 becomes "12".
                formatted = s.split(".")[0]
                editText?.setText(formatted)
                editText?.setSelection(formatted.length)
            }
            // 小数点后位数超过保留位数
            else if (s.split(".")[1].length > scale) {
                // Only reached with more than scale digits after the point, e.g. "1.234" with
                // scale 2; "1.2" is left as typed.
                formatted = s.formatPlain(scale)
                editText?.setText(formatted)
                editText?.setSelection(formatted.length)
            }
        } else if (s.startsWith("0") && s.length > 1) {
            // 去掉开头多余的 0
            formatted = s.toLong().toString()
            // Here toLong has turned "007" into "7"; setText moves the caret, so each rewrite is
            // followed by setSelection to the end.
            editText?.setText(formatted)
            editText?.setSelection(formatted.length)
        }
        var tempStr = formatted.trim { it <= ' ' }
        // 只剩空白时在前面补 0
        if (tempStr.substring(0) == "") {
            tempStr = "0$formatted"
            editText?.setText(tempStr)
            editText?.setSelection(tempStr.length)
        }
    }
}
