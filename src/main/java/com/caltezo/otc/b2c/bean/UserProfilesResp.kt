/*
 * User profile response with name, phone, KYC and certification fields, plus
 * manualCancelOrderWithinMinutes as a Long defaulting to 0.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class UserProfilesResp {
   var nickName : String? = null
   var phoneNumber : String? = null
   var kycLevel : Int = 0
   var isCertifiedUser : Boolean = false
   var realName : String? = null
   var manualCancelOrderWithinMinutes : Long = 0
}
