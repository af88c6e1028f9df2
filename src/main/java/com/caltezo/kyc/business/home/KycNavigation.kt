/*
 * Declares the button callbacks OkexKycResultFragment invokes; face and manual callbacks also
 * receive the host Activity.
 */
package com.caltezo.kyc.business.home

import android.app.Activity

interface KycNavigation {
    interface Listener {
        fun onVerify()
        fun onBackHome()
        fun onReapply()
        fun onFaceVerify(activity: Activity)
        fun onFaceReapply(activity: Activity)
        fun onManualApply(activity: Activity)
    }
}
