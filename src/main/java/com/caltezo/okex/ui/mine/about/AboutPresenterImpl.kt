/*
 * Implements the about presenter by storing the attached view; reload, detachView and destroy have
 * empty bodies.
 */
package com.caltezo.okex.ui.mine.about

class AboutPresenterImpl : AboutContract.AboutPresenter {
    private var view: AboutContract.AboutView? = null

    override fun reload() {
    }

    override fun attachView(baseView: AboutContract.AboutView) {
        view = baseView
    }

    override fun detachView() {
    }

    override fun destroy() {
    }

}
