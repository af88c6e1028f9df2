package com.caltezo.otc.common.util

object PhoneMasker {
    fun maskPhoneNumber(phoneNumber: String): String {
        // Keeps the first three and the last four characters of numbers longer than seven
        // characters, e.g. "12345678901" becomes "123****8901"; shorter numbers become "****".
        return if (phoneNumber.length < 4) phoneNumber
        else if (phoneNumber.length < 8) "****"
        else phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length - 4, phoneNumber.length)
    }
}
