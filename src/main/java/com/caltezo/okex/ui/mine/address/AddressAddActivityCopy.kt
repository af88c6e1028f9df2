package com.caltezo.okex.ui.mine.address

/** The address-add screen under its second name: its param binder hands the coin over as currencyId and currencyName. */
class AddressAddActivityCopy : AddressAddActivity() {
    @JvmField var currencyId = 0
    @JvmField var currencyName = ""

    override fun initData() {
        assetId = currencyId
        symbol = currencyName
        super.initData()
    }
}
