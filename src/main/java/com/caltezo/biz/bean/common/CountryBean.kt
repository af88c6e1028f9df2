package com.caltezo.biz.bean.common

class CountryBean {
    /**
     * A country as the pickers show it: the name fields per language and the dialling code.
     */
    class Country {
        @JvmField var id: Int = 0
        @JvmField var telephoneCode: String = ""
        @JvmField var chineseName: String? = null
        @JvmField var commonName: String? = null
        @JvmField var traditionalName: String? = null
    }
}
