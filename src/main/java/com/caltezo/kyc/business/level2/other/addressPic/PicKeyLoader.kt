/*
 * Reads the entry stored under one key in the presenter's level-2 preference store, parses it as
 * ImageInfo, and appends it to the given list as an uploaded picture; a missing or blank entry
 * adds nothing.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import com.alibaba.fastjson.JSON
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.bean.ImageInfo

internal class PicKeyLoader(
    private val presenter: PicPresenterImpl,
    private val picList: ArrayList<AddressPicAdapter.ItemBean>
) : Function1<String, Unit> {
    override fun invoke(key: String) {
        val cacheInfo = SPUtils.getString(key, "", presenter.spName)
        if (!cacheInfo.isNullOrBlank()) {
            val imageInfo = JSON.parseObject(cacheInfo, ImageInfo::class.java)
            picList.add(AddressPicAdapter.ItemBean(imageInfo, isAddItem = false))
        }
    }
}
