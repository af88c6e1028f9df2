/*
 * Request body with a country id and a form that holds a list of images.
 */
package com.caltezo.kyc.bean

import com.alibaba.fastjson.serializer.PropertyFilter
import com.alibaba.fastjson.serializer.SerializeFilter
import com.caltezo.requests.SerializeFilterProvider

class OkexKycLevel2Body : SerializeFilterProvider {
    override fun filter(): SerializeFilter {
        // Drops any property whose value equals the empty string, so an unset countryId is left
        // out.
        return PropertyFilter { item, name, value -> "" != value }
    }

    var countryId: String = ""
    var form: OkexKycLevel2From = OkexKycLevel2From()

    class OkexKycLevel2From {
        var images: ArrayList<ImageInfo> = ArrayList()
    }
}
