/*
 * Masks account names for display, keeping a few characters and replacing the rest with asterisks.
 */
package com.caltezo.core.util

object UsernameMasker {

  fun maskUsername(username: String): String {
    // Names of eight or more characters keep the first three and last four characters, so
    // abcdefghij gives abc****ghij. Shorter names become just ****.
    if (username.length <= 7) return "****"
    val sub0: String = username.substring(0, 3)
    val sub1: String = username.substring(username.length - 4, username.length)
    return sub0.plus("****").plus(sub1)
  }

  fun maskEmail(username: String): String {
    val info: List<String> = username.split("@")
    return StringBuilder().append(info.get(0).substring(0, 1))
      .append("***")
      .append(if (info.size > 1) ("@" + info.get(1)) else ("")).toString()
  }
}
