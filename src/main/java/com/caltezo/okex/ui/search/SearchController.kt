/*
 * Connects a search screen to a SearchManager model. attachView must run first, because it stores
 * the view and creates the model; until then every call does nothing through the null-safe calls.
 * Empty keywords load history for showHistory, and other keywords run a search for
 * showSearchResults, with results delivered through callbacks.
 */
package com.caltezo.okex.ui.search

/**
 * 搜索界面与数据之间的协调
 */
class SearchController {

    private var view: SearchContract.SearchView? = null
    private var model: SearchContract.SearchPresenter? = null

    fun getView(): SearchContract.SearchView?{
        return view
    }

    fun attachView(view: SearchContract.SearchView){
        this.view = view
        // Each attachView call replaces the model with a new SearchManager.
        this.model = SearchManager()
    }

    /**
     * 获取历史搜索数据
     */
    fun loadPage(page: Int){
        model?.loadHistory(page){ list ->
            view?.showHistory(list)
        }
    }

    /**
     * 搜索合约
     */
    fun search(page: Int, words: String){
        // With empty keywords this does the same as loadPage.
        if (words.isEmpty()) {
            model?.loadHistory(page){ list ->
                view?.showHistory(list)
            }
        } else {
            model?.searchContracts(page, words){ list ->
                view?.showSearchResults(list)
            }
        }
    }

    /**
     * 关键词为空时加载历史数据，否则远程搜索
     */
    fun loadMore(page: Int, words: String){
        if (words.isEmpty()){
            model?.loadHistory(page){list ->
                view?.showHistory(list)
            }
        } else {
            // Unlike search, paging here goes through searchRemote rather than searchContracts.
            model?.searchRemote(page, words){ list ->
                view?.showSearchResults(list)
            }
        }
    }

    /**
     * 点击搜索结果
     */
    fun selectResult(result: SearchResult){
        // A selected result is first passed to toggleFavorite and then recorded in history.
        model?.toggleFavorite(result)
        model?.addHistory(result)
    }

    /**
     * 删除搜索结果
     */
    fun addHistory(result: SearchResult){
        model?.addHistory(result)
    }

    /**
     * 刷新历史搜索列表
     */
    fun clearHistory(page: Int){
        model?.clearHistory(page)
    }
}
