/*
 * Restricts typed text to a decimal number with at most maxDecimalDigits fraction digits and no
 * redundant leading zero. Each rule rejects an edit by returning "", rewrites it, or falls through
 * to null, which keeps the edit as typed.
 */
package com.caltezo.okex.coin

import android.text.InputFilter
import android.text.Spanned

open class DecimalInputFilter2(
        private var maxDecimalDigits: Int = 8
) : InputFilter {

    override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {


        // Any exception thrown during these checks is swallowed, and the edit is accepted.
        try {
            val result = dest.toString()
            val sourceString = source.toString()

            // 如果设置成整数
            if (maxDecimalDigits == 0 && source == ".") {
                return ""
            }

            // 输入.转为0.
            if (source == "." && result.isEmpty()) {
                // Typing a point into an empty field inserts "0." instead.
                return "0."
            }

            // 0，开头过滤
            if (source == "0") {
                // A zero typed in front of non-empty text is rejected, so "5" cannot become "05".
                // A zero typed after a lone "0" is also rejected.
                if (dstart == 0 && result.isNotBlank() && !result.startsWith(".")) {
                    return ""
                } else if (result == "0") {
                    return ""
                }
            }

            // 已经有小数点
            if(result.contains(".")) {
                val indexOfPoint = result.indexOf(".") + 1
                // 输入后小数点位数
                val totalDigitsAfterInput = result.split(".")[1].length + sourceString.length
                // Only edits ending after the point are limited. For example, with dest "1.23" and
                // a maximum of 2, typing "4" gives 2+1=3, which is more than 2, so it is rejected.
                if (dend >= indexOfPoint && totalDigitsAfterInput > maxDecimalDigits) {
                    return ""
                }
            }
        } catch (e: Exception) {
        }

        return null
    }
}
