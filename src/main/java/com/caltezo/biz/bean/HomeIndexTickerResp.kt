/*
 * A list of IndexTicker entries whose overrides all forward to ArrayList unchanged.
 */
package com.caltezo.biz.bean

class HomeIndexTickerResp : ArrayList<IndexTicker>() {

    /**
     * IndexTicker does not override equals, so lookups and removal here match only the same
     * instance.
     */
    override fun contains(element: IndexTicker): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: IndexTicker): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: IndexTicker): Int {
        return super.lastIndexOf(element)
    }

    override val size: Int
        get() = super.size

    override fun remove(element: IndexTicker): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): IndexTicker {
        return super.removeAt(index)
    }
}
