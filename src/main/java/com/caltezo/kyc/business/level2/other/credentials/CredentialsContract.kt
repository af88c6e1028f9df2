/*
 * Pairs an empty view interface with an empty presenter interface bound to that view type.
 */
package com.caltezo.kyc.business.level2.other.credentials

import com.caltezo.core.base.MvpView
import com.caltezo.core.base.Presenter

interface CredentialsContract {
    interface CredentialsView : MvpView {

    }

    interface CredentialsPresenter : Presenter<CredentialsView> {

    }
}
