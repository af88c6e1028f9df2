/*
 * A decimal formatter that rounds ties away from zero: 2.5 gives 3.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class HalfUpDecimalFormat (private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {

    init {
        roundingMode = RoundingMode.HALF_UP
    }
}
