/*
 * Groups the empty View and Presenter interfaces that tie the market container fragment to its
 * presenter.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter as BasePresenter

class MarketContract {

    interface View : MvpView {

    }

    interface Presenter : com.caltezo.core.base.Presenter<MarketContract.View> {

    }
}
