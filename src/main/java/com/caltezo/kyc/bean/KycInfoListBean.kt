package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Answer of kyc/infos as the KYC home reads it: the personal record with its level items. */
@Keep
class KycInfoListBean {
    var personal: PersonalBean? = null

    @Keep
    class PersonalBean {
        var countryId: String? = null
        var newView: Boolean = false
        var manualFlag: Boolean = false
        var kycInfo: List<KycInfoBean>? = null

        @Keep
        class KycInfoBean {
            var level: Int = -1
            var levelFlag: Int = -1
            var faceStatus: Int = -1
            var kycId: Long = -1
            var info: String? = null
            var failReason: String? = null
            var passTip1: String? = null
            var passTip2: String? = null
        }
    }
}
