/*
 * Holds the attached view from attachView until destroy; reload and detachView do nothing, and
 * sourceKey is read once when the presenter is built.
 */
package com.caltezo.kyc.business.level2.other.credentials

import com.caltezo.kyc.common.KycCacheKeys

class CredentialsPresenterImpl : CredentialsContract.CredentialsPresenter {

    private var view: CredentialsContract.CredentialsView? = null
    private val sourceKey = KycCacheKeys.level2Key()

    override fun reload() {

    }

    override fun attachView(baseView: CredentialsContract.CredentialsView) {
        view = baseView
    }

    override fun detachView() {

    }

    override fun destroy() {
        view = null
    }

}
