/*
 * Declares the home presenter's operations on an IHomeView: loading data, login state, and notice
 * and carousel refreshes.
 */
package com.caltezo.okex.ui.home

import com.caltezo.core.base.Presenter

interface IHomePresenter : Presenter<IHomeView> {

    fun loadHomeData()

    fun updateLoginState()

    fun refreshNotices()

    fun refreshCarousels(index: Int)

    fun onRefresh()
}
