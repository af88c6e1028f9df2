/*
 * Loads the market symbol list for the attached view. setType chooses between the normal and the
 * international list, and attachView stores the view. reload then fetches through the model and
 * passes a list with code 0 to showSymbols. setType must run before reload for its choice to take
 * effect.
 */
package com.caltezo.okex.ui.market

import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.rxutils.SubHelper

class MarketPresenterImpl : MarketContract2.Presenter {
    private val model: MarketModelImpl = MarketModelImpl()
    var view: MarketContract2.View2? = null
        private set
    /**
     * 0 selects loadSymbols; any other value selects loadInternationalSymbols.
     */
    private var type: Int = 0

    override fun setType(type: Int) {
        this.type = type
    }

    override fun attachView(view: MarketContract2.View2) {
        this.view = view
    }

    /**
     * Leaves view set, so a response that arrives afterwards still reaches the old view.
     */
    override fun detachView() {}

    override fun destroy() {
        model.reload()
        // Passes this presenter, the same owner object that each SimpleHttpCallback was built
        // with.
        SubHelper.unsubscribe(this)
    }

    override fun reload() {
        loadSymbols()
    }

    private fun loadSymbols() {
        if (type != 0) {
            model.loadInternationalSymbols(object : HttpCallback.SimpleHttpCallback<BaseResp<ArrayList<MarketBean.MSymbol>>>(this) {
                override fun onResponse(resp: BaseResp<ArrayList<MarketBean.MSymbol>>): Boolean {
                    // Only code 0 reaches the view; any other code is dropped, and true is still
                    // returned.
                    if (resp.code == 0) {
                        this@MarketPresenterImpl.view?.showSymbols(resp.data)
                    }
                    return true
                }
            })
        } else {
            model.loadSymbols(object : HttpCallback.SimpleHttpCallback<BaseResp<ArrayList<MarketBean.MSymbol>>>(this) {
                override fun onResponse(resp: BaseResp<ArrayList<MarketBean.MSymbol>>): Boolean {
                    if (resp.code == 0) this@MarketPresenterImpl.view?.showSymbols(resp.data)
                    return true
                }
            })
        }
    }

}
