package com.caltezo.okex.application

import com.tencent.tinker.loader.app.TinkerApplication
import com.tencent.tinker.loader.shareutil.ShareConstants

/**
 * Tinker's entry application: it enables all patch types and loads OKexApp by the class name given
 * here, so that string must match the delegate's full name.
 */
class OKexTinkerApp : TinkerApplication(
        ShareConstants.TINKER_ENABLE_ALL,
        "com.caltezo.okex.application.OKexApp",
        "com.tencent.tinker.loader.TinkerLoader",
        false)
