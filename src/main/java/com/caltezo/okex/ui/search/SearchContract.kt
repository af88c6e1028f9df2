package com.caltezo.okex.ui.search

import com.caltezo.core.base.MvpView

class SearchContract {
    /**
     * Results arrive through callbacks, so an implementation may deliver them later.
     */
    interface SearchPresenter {
        fun searchContracts(type: Int, keyword: String, callback: (ArrayList<SearchResult>) -> Unit)
        fun searchRemote(type: Int, keyword: String, callback: (ArrayList<SearchResult>) -> Unit)
        fun addFavorite(result: SearchResult)
        fun removeFavorite(result: SearchResult)
        fun loadHistory(type: Int, callback: (ArrayList<SearchResult>) -> Unit)
        fun clearHistory(type: Int)
    }

    /**
     * The view shows search results and history separately.
     */
    interface SearchView : MvpView {
        fun showSearchResults(reults: ArrayList<SearchResult>?)
        fun showHistory(history: ArrayList<SearchResult>?)
    }
}
