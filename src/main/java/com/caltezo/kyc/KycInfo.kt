/*
 * Summary of the user's KYC state, filled in by KycManager.refreshKycInfo.
 */
package com.caltezo.kyc

class KycInfo {

    /**
     * Every field keeps its default 0 or false when no list item matches.
     */
    var level: Int = 0
    var levelFlag: Int = 0
    var faceStatus: Int = 0
    var faceVerified: Boolean = false
}
