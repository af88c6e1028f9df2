/*
 * Currency info that can pass between Android components as a Parcelable; the Parcel constructor
 * must read fields in the same order that writeToParcel writes them.
 */
package com.caltezo.biz.bean.common

import android.os.Parcel
import android.os.Parcelable

/**
 * 币种信息
 *
 * @property [currencyId] 币种id
 * @property [currency] 币种简称
 * @property [fullName] 币种全称,如Bitcoin
 * @property [isFavorite] 是否添加了自选
 * @property [withDrawalStarus] 提币状态
 */
class SupportCurrency(
    var currencyId: Int = -1,
    var currency: String = "",
    var fullName: String = "",
    var isFavorite: Boolean = false,
    var withDrawalStarus: Int = -1
) : Parcelable {
    /**
     * Mirrors writeToParcel's order exactly; a favorite flag read as 1 becomes true, and any other
     * value becomes false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        1 == parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currencyId)
        dest.writeString(currency)
        dest.writeString(fullName)
        // The boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt((if (isFavorite) 1 else 0))
        dest.writeInt(withDrawalStarus)
    }

    companion object {
        var CURRENCY_BEAN = "currency_bean"
        /**
         * JvmField exposes CREATOR as a static field, which Parcelable unmarshalling looks up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<SupportCurrency> {
            override fun createFromParcel(source: Parcel) = SupportCurrency(source)

            override fun newArray(size: Int) = arrayOfNulls<SupportCurrency>(size)
        }
    }
}
