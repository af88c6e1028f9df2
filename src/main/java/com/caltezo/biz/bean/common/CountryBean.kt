package com.caltezo.biz.bean.common

class CountryBean {
    /**
     * A country as the pickers show it: the name fields per language and the dialling code.
     */
    class Country {
        var telephoneCode: String = ""
        var chineseName: String? = null
        var commonName: String? = null
        var traditionalName: String? = null
    }
}
