/*
 * Country records from the server that toCountryList turns into display Country entries.
 */
package com.caltezo.biz.bean.common

import java.util.ArrayList

class CountriesResp : ArrayList<CountryData>() {

    /**
     * Puts one combined label in all three name fields, so chineseName A and commonName B give
     * "A(B)"; a null telephoneCode becomes empty.
     */
    fun toCountryList(): ArrayList<CountryBean.Country> {
        val list = arrayListOf<CountryBean.Country>()
        this.forEach {
            list.add(CountryBean.Country().apply {
                telephoneCode = it.telephoneCode ?: ""
                chineseName = "${it.chineseName}(${it.commonName})"
                // The two copies read chineseName after it is set above, so this order matters.
                commonName = chineseName
                traditionalName = chineseName
            })
        }
        return list
    }
}
