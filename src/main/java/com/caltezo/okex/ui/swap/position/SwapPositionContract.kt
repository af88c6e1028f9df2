/*
 * Defines the two sides of the positions screen: the view shows, clears and reloads positions and
 * raises the invalid price dialog, while the presenter loads positions for a contract and submits
 * margin changes and closes.
 */
package com.caltezo.okex.ui.swap.position

import android.content.Context
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface SwapPositionContract {

    interface SwapPositionView : MvpView {

        fun showPositions(swapPositionList: List<SwapPositionBean>?)

        fun reloadPositions()

        fun notifyViewCreated()

        fun clearPositions()

        fun getAppContext(): Context

        fun showInvalidPriceDialog(position: SwapPositionBean, price: Double, orderType: Int)

    }

    interface SwapPositionPresenter : Presenter<SwapPositionView> {

        fun submitMarginChange(changePrice: Double, contract: String, positionType: Int, type: Int)

        fun submitClose(swapPositionBean: SwapPositionBean, price: Double, direction: Int, tag: Int)

        fun loadPositions(contract: String?, type: Int)
    }
}
