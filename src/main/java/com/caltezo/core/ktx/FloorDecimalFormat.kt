/*
 * A decimal formatter that rounds toward negative infinity: -1.21 gives -1.3.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class FloorDecimalFormat(private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.FLOOR
    }
}
