/*
 * A decimal formatter that rounds toward positive infinity: 1.21 gives 1.3, -1.29 gives -1.2.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class CeilingDecimalFormat(private val builder: StringBuilder, pattern: String) : USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.CEILING
    }
}
