/*
 * Titled group of CoinMenuDetailItem entries; the list starts empty rather than null.
 */
package com.caltezo.biz.bean.spot

/**
 * 分类菜单item
 */
class CoinMenuItem {

    var title: String = ""
    var list: ArrayList<CoinMenuDetailItem> = arrayListOf()

}
