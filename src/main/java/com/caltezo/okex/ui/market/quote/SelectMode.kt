/*
 * Lets an adapter switch between single (0) and multi (1) selection modes.
 */
package com.caltezo.okex.ui.market.quote

interface SelectMode {

    companion object {

        val modeSingle = 0

        var modeMulti = 1
            private set
    }

    fun setSelectMode(selectMode: Int)
}
