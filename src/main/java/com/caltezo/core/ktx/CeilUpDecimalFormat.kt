/*
 * A decimal formatter built from a pattern that rounds away from zero.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class CeilUpDecimalFormat(private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.UP
    }
}
