/*
 * Holds disclaimer content and an authId, both null until set.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class RecordDisclaimerBean {
    var content: String? = null
    var authId: String? = null
}
