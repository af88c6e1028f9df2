/*
 * Mutable search row model; the adapter draws type -1 as a clear-button row.
 */
package com.caltezo.okex.ui.search

import android.support.annotation.Keep

/**
 * 搜索结果
 */
@Keep
class SearchResult {
    var isHistory = false
    var type: Int = 0
    var symbol: String = ""
    var title: String = ""
    var contractId: Long = 1
    var futuresType: Int = 0
    var isFavorite: Boolean = false
}
