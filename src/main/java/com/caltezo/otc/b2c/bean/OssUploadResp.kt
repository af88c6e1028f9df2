/*
 * Holds one image path string, which is empty by default.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class OssUploadResp {
    var imgPath = ""
}
