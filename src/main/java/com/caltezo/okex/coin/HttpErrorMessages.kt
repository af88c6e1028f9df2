/*
 * Maps an HttpException's errCode to a localized message read from the application's resources
 * through OKexApp.mApplication. generalErrorMessage covers a few negative codes and 1, and returns
 * an empty string for anything else. okcoinErrorMessage covers 10009 and a list of 20xxx codes,
 * and falls back to a system-error string, so it never returns empty. Both read errCode at call
 * time and keep no state.
 */
package com.caltezo.okex.coin

import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

/**
 * An empty result tells the caller that errCode had no general mapping.
 */
fun HttpException.generalErrorMessage(): String {
    // Only -1 to -5, -100 and 1 are matched, so for example 7 or -6 returns "". Code -4 passes
    // errNum as the format argument of its string.
    return when (errCode) {
        -1 -> OKexApp.mApplication.getString(R.string.please_enter_valid_email_and_password)
        -2 -> OKexApp.mApplication.getString(R.string.tried_too_many_times)
        -3 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_file_not_found)
        -4 -> OKexApp.mApplication.getString(R.string.wrong_email_or_password, errNum)
        -5 -> OKexApp.mApplication.getString(R.string.account_is_frozen)
        -100 -> OKexApp.mApplication.getString(R.string.please_update_your_application)
        // Code 1 is the only positive code that generalErrorMessage maps.
        1 -> OKexApp.mApplication.getString(R.string.please_enter_totp_code)
        else -> ""
    }
}

fun HttpException.okcoinErrorMessage(): String {
    // Each code appears at most once, so the order of branches does not change the result.
    return when (errCode) {
        // 10009 is the only mapped code outside the 20000 range.
        10009 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_order_not_found)
        // Most 20xxx codes map to a resource named after the code. Codes left out of the list,
        // such as 20048, fall through to the system-error string.
        20004 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20004)
        20005 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20005)
        20006 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20006)
        20009 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20009)
        20011 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20011)
        20012 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20012)
        20013 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20013)
        20014 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20014)
        20019 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20019)
        20024 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20024)
        20025 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20025)
        20026 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20026)
        20028 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20028)
        20030 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20030)
        20031 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20031)
        20032 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20032)
        20033 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20033)
        20034 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20034)
        20035 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20035)
        20036 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20036)
        20037 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20037)
        20038 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20038)
        20039 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20039)
        20040 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20040)
        20041 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20041)
        20042 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20042)
        20043 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20043)
        20044 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20044)
        20045 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20045)
        20046 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20046)
        20047 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20047)
        20049 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20049)
        20050 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20050)
        20051 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20051)
        20052 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20052)
        20053 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20053)
        20054 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20054)
        20055 -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_20055)
        // 20015, 20016 and 20027 come after the ordered run and map to resources not named after
        // their code.
        20015 -> OKexApp.mApplication.getString(R.string.no_data)
        20016 -> OKexApp.mApplication.getString(R.string.futures_close_msg_larger_position)
        // Any code not matched above, including 0 and negative values, returns the general
        // system-error string.
        20027 -> OKexApp.mApplication.getString(R.string.futures_select_account_mode_msg_have_orders)
        else -> OKexApp.mApplication.getString(R.string.okcoin_on_exception_system)
    }
}
