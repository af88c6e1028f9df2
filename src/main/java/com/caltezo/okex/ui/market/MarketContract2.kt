/*
 * Declares the market contract: a reloadable model, a view that receives symbol lists, and a
 * presenter that takes a type.
 */
package com.caltezo.okex.ui.market

import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.ReloadListener

interface MarketContract2 {
    interface Model : ReloadListener

    interface View2 : MvpView {
        fun showSymbols(symbols: ArrayList<MarketBean.MSymbol>)
    }

    interface Presenter : com.caltezo.core.base.Presenter<View2> {
        fun setType(type: Int)
    }
}
