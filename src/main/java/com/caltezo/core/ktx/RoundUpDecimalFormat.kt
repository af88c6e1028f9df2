/*
 * A decimal formatter that rounds away from zero: 1.21 gives 1.3.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class RoundUpDecimalFormat(private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {

    init {
        roundingMode = RoundingMode.UP
    }
}
