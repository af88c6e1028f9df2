/*
 * Holds the picture view and the level-2 store name that PicKeyLoader reads from; destroy empties
 * the id list and drops the view, while detachView and reload do nothing.
 */
package com.caltezo.kyc.business.level2.other.addressPic

import com.caltezo.kyc.common.KycCacheKeys

class PicPresenterImpl : PicContract.PicPresenter {
    private var view: PicContract.PicView? = null
    val spName = KycCacheKeys.level2Key()
    private val picList = ArrayList<Long>(4)

    override fun attachView(baseView: PicContract.PicView) {
        view = baseView
    }

    override fun detachView() {
    }

    override fun reload() {
    }

    override fun destroy() {
        picList.clear()
        view = null
    }

}
