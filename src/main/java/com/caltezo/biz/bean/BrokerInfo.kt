/*
 * Holds one broker's id, domain, names and document links as a mutable data class, with -1 and
 * empty-string defaults. domainUrl puts https in front of a bare domain, and cloneBroker builds a
 * new instance from the current field values. isValid needs a set brokerId and a domainName that
 * already starts with http, so a bare domain fails it even though domainUrl would add the scheme.
 */
package com.caltezo.biz.bean

import android.net.Uri
import android.support.annotation.Keep
import android.text.TextUtils

@Keep
data class BrokerInfo
(
        var brokerId: Int = -1,
        var domainName: String = "",
        var securitiesName: String = "",
        var logoUrl: String = "",
        var rateStandardUrl: String = "",
        var serviceTermsUrl: String = "",
        var privacyPolicyUrl: String = "",
        var disclaimerUrl: String = "",
        var slogan: String = "",
        var watchword: String = ""
) {
    //添加scheme方便直接使用
    val domainUrl: String
        get() =
            if (TextUtils.isEmpty(domainName)) domainName else {
                val uri = Uri.parse(domainName)
                if (uri.scheme == null) "https://$domainName" else domainName
            }

    fun cloneBroker(): BrokerInfo {
        return BrokerInfo(
                brokerId,
                domainName,
                securitiesName,
                logoUrl,
                rateStandardUrl,
                serviceTermsUrl,
                privacyPolicyUrl,
                disclaimerUrl,
                slogan,
                watchword
        )
    }

    fun isValid(): Boolean {
        return brokerId != -1 && domainName.startsWith("http")
    }
}
