package com.caltezo.kyc.bean

import android.support.annotation.Keep

/** Body of the image-upload callback: the upload id, the image type and the object's file name. */
@Keep
class OSSSucceedReq(var id: Long, var imageType: Int, var path: String)
