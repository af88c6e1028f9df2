/*
 * Input filter that limits how many digits follow the decimal point; returning "" drops the typed
 * text and null keeps it.
 */
package com.caltezo.okex.coin

import android.text.InputFilter
import android.text.Spanned

open class DecimalInputFilter(private var decimalPlaces: Int = 8) : InputFilter {
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        val dested = dest.toString()
        // With zero decimal places, a typed point is dropped.
        if (decimalPlaces == 0 && source == ".") {
            return ""
        }
        // a leading point becomes "0."
        if (source == "." && dested.isEmpty()) {
            return "0."
        }
        // reject input past the allowed number of decimal places
        if (dested.contains(".") && dend - dested.indexOf(".") >= decimalPlaces + 1) {
            return ""
        }
        return null
    }
}
