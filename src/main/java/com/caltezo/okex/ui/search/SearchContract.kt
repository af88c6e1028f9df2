/*
 * Pairs the presenter operations called by the search screen with the view methods that receive
 * history and result lists; presenter lookups answer through callbacks rather than return values.
 */
package com.caltezo.okex.ui.search

import com.caltezo.core.base.MvpView

class SearchContract {
    interface SearchPresenter {
        fun searchContracts(type: Int, keyword: String, callback: (ArrayList<SearchResult>) -> Unit)
        fun searchRemote(type: Int, keyword: String, callback: (ArrayList<SearchResult>) -> Unit)
        fun addHistory(result: SearchResult)
        fun toggleFavorite(result: SearchResult)
        fun loadHistory(type: Int, callback: (ArrayList<SearchResult>) -> Unit)
        fun clearHistory(type: Int)
    }

    interface SearchView : MvpView {
        fun showHistory(history: ArrayList<SearchResult>?)
        fun showSearchResults(results: ArrayList<SearchResult>?)
    }
}
