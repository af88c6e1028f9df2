/*
 * Holds a single numeric kycId, which stays zero until it is assigned.
 */
package com.caltezo.kyc.bean

class OkexKycLevel2Bean {
    var kycId: Long = 0
}
