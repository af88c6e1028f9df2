/*
 * Body pairing an image id with a KYC id; the empty constructor leaves both 0.
 */
package com.caltezo.kyc.bean

//身份证手持照数据包体
class IdCardHoldBody {
    // imageId
    var imageId: Long = 0

    var kycId : Long = 0

    constructor()

    constructor(imageId: Long, kycId: Long) {
        this.imageId = imageId
        this.kycId = kycId
    }
}
