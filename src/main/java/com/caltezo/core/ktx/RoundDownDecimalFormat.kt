/*
 * A decimal formatter that truncates toward zero: 1.29 gives 1.2.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class RoundDownDecimalFormat(private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.DOWN
    }
}
