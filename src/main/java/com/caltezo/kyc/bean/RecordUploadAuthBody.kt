/*
 * Request body carrying a filename and a title, both empty by default.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class RecordUploadAuthBody(
        var filename: String = "",
        var title: String = ""
)
