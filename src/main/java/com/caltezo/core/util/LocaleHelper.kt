/*
 * Maps the app's current locale to a language tag: Chinese with a TW or HK country gives zh_tw,
 * any other Chinese gives zh_cn, and every other language returns default.
 */
package com.caltezo.core.util

import com.caltezo.core.app.CoreApplicationDelegate

object LocaleHelper {

  /**
   * @param default 默认语言
   */
  fun getLocaleTag(default: String): String {
    val resources = CoreApplicationDelegate.getApp().resources
    val locale = resources.configuration.locale
    val language = locale.language
    val country = locale.country
    return if ("zh" == language) {
      if (country.contains("TW") || country.contains("HK")) {
        "zh_tw"
      } else {
        "zh_cn"
      }
    } else {
      default
    }
  }
}
