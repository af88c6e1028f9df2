package com.caltezo.core.arch.data

import android.view.View

interface StatefulView {

    /**
     * Successful data maps to Empty when the observer finds it empty, and to Content otherwise.
     */
    enum class Status { Content, Empty, Loading, Error }

    /**
     * find the sub view by status
     */
    fun viewFor(status: Status): View?

    /**
     * call this method when data state change.
     */
    fun showState(status: Status, retryable: Boolean)
}
