package com.caltezo.biz.common

import android.os.Build
import com.caltezo.biz.app.BizModule
import java.util.Locale

/**
 * The app's User-Agent: package/version, then the system and the device language.
 */
object UserAgent {

    @JvmStatic
    fun getUserAgent(): String {
        val context = BizModule.getContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$version (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) lang/${getLanguage()}"
    }

    @JvmStatic
    fun get(): String = getUserAgent()

    /**
     * Language and country of the default locale, such as "en-US".
     */
    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().toLanguageTag()
}
