package com.caltezo.biz.bean

class FutureBillTypeBean {
    class TypeGroupBean {
        @JvmField var group: String? = null
        @JvmField var items: ArrayList<TypeBean> = ArrayList()
    }

    /** One bill type; type -1 stands for all types. */
    class TypeBean {
        @JvmField var desc: String? = null
        @JvmField var type: Int = 0
    }
}
