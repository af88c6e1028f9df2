package com.caltezo.okex.ui.market.quote

import android.support.v7.widget.RecyclerView

/**
 * Gives an implementer the RecyclerView it should work with.
 */
interface QuoteRecyclerListener {
    fun attachRecycler(recycler: RecyclerView) {}

    /** Drops what the implementer keeps running for the list. */
    fun detachRecycler(recycler: RecyclerView) {}
}
