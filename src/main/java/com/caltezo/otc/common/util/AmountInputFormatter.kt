package com.caltezo.otc.common.util

import android.widget.EditText
import com.caltezo.core.ktx.formatPlain

/**
 * 输入金额返回的格式化
 */
fun formatDecimalInput(s: String?, scale: Int, text: EditText?) {
    // Null or empty input changes nothing, and the EditText is left untouched.
    if (!s.isNullOrEmpty()) {
        var str = s!!
        // 小数点
        if (s.contains(".")) {
            // scale == 0 只能输入整数
            if (scale == 0) {
                // With scale 0 the dot and every decimal are dropped, e.g. "12.5" becomes "12".
                str = s.split(".")[0]
                text?.setText(str)
                // The cursor goes to the end after each rewrite, so typing carries on after the
                // last digit.
                text?.setSelection(str.length)
            }
            // 小数点后位数超过保留位数
            else if (s.split(".")[1].length > scale) {
                // With scale 2, "1.234" has three decimals and is cut back to two by formatPlain.
                str = s.formatPlain(scale)
                text?.setText(str)
                text?.setSelection(str.length)
            }
        } else if (s.startsWith("0") && s.length > 1) {
            // 去掉开头多余的 0
            str = s.toLong().toString()
            text?.setText(str)
            text?.setSelection(str.length)
        }
        var tempStr = str.trim { it <= ' ' }
        // 只剩空白时在前面补 0
        if (tempStr.substring(0) == "") {
            tempStr = "0$str"
            text?.setText(tempStr)
            text?.setSelection(tempStr.length)
        }
    }
}
