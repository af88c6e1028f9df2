package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface SwapRiskLevelContract {

    interface RiskLevelView : MvpView {

        /**
         * riskLevels and userRiskLevel may be null. longAmount and shortAmount are handed to the view
         * unchanged.
         */
        fun showRiskLevels(riskLevels: List<SwapRiskLevelBean>?,userRiskLevel: SwapUserRiskLevelBean?,longAmount:Int,shortAmount:Int)
    }

    interface RiskLevelPresenter :Presenter<RiskLevelView> {

        /**
         * Loads the levels for one contract. This is the only view display method it pairs with.
         */
        fun loadRiskLevels(contract:String?)
    }
}
