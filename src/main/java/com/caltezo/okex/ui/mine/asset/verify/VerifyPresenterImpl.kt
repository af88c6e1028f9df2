/*
 * Decides, on each reload, whether the user's KYC level reaches targetKycLevel. If it does, the
 * view proceeds; if not, the view lists the verification rows. attachView must come first, because
 * it sets both the view and the KycStatusRepository source that reload reads.
 */
package com.caltezo.okex.ui.mine.asset.verify

class VerifyPresenterImpl(private val targetKycLevel: Int) : VerifyContract.VerifyPresenter {

    private var view: VerifyContract.VerifyView? = null
    private var source: VerifyContract.KycStatusSource? = null

    override fun attachView(baseView: VerifyContract.VerifyView) {
        view = baseView
        source = KycStatusRepository()
    }

    override fun reload() {
        source?.subscribeKycStatus {
            // For example, with targetKycLevel 2, a reported level of 2 proceeds, while a level of
            // 1 shows the rows.
            if (it.level >= targetKycLevel) {
                view?.proceedAction()
            } else {
                // a face status of 1 shows the in-review state
                view?.showVerifyItems(it.faceStatus != 1)
            }
        }
    }

    override fun destroy() {
        view?.showError()
    }

    override fun detachView() {
        // Calling reload on the source drops its subscriptions, so a callback does not arrive
        // after detach.
        source?.reload()
        view?.hideLoading()
    }
}
