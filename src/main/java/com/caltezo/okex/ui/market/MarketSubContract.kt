/*
 * Pairs an empty market view interface with a presenter typed to it.
 */
package com.caltezo.okex.ui.market

import com.caltezo.core.base.MvpView

class MarketSubContract {
    interface View2 : MvpView

    interface Presenter : com.caltezo.core.base.Presenter<View2>
}
