package com.caltezo.okex.ui.home

/** A data source that drops its pending requests when its screen goes. */
interface Unsubscribable {
    fun unsubscribe()
}
