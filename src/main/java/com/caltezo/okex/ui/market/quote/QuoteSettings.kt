/*
 * Per-list sort state: a quote config, a sort type code, two sort-arrow icons and an optional
 * parent.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.okex.R

class QuoteSettings {
    var parent: QuoteSettings? = null
    val config: QuotePresenter.QuoteConfig = QuotePresenter.QuoteConfig()
    var sortType: String = "0"
    // 排序箭头
    var iconRes: Int = R.drawable.normal
    var otherIconRes: Int = R.drawable.normal
}
