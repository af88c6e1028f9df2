package com.caltezo.okex.ui.market.quote

import android.support.v7.widget.RecyclerView

/**
 * Gives an implementer the RecyclerView it should work with.
 */
interface QuoteRecyclerListener {
    fun attachRecycler(recycler: RecyclerView)
}
