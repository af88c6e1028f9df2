/*
 * Gives the presenter its KYC status by delegating to KycManager. reload does no fetching: it
 * drops subscriptions held for this object and for KycManager.
 */
package com.caltezo.okex.ui.mine.asset.verify

import com.caltezo.kyc.KycInfo
import com.caltezo.kyc.KycManager
import com.caltezo.rxutils.SubHelper

class KycStatusRepository : VerifyContract.KycStatusSource {

    override fun reload() {
        SubHelper.unsubscribe(this)
        KycManager.unsubscribe()
    }

    override fun subscribeKycStatus(callback: (KycInfo) -> Unit) {
        KycManager.refreshKycInfo(callback)
    }
}
