/*
 * Carries a bank's image address, name and code, and implements Parcelable so Android can pass it
 * between components. It does this by writing and reading the three nullable strings in one fixed
 * order.
 */
package com.caltezo.otc.b2c.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class Bank() : Parcelable {

    var bankImgAddress: String? = null
    var bankName: String? = null
    var code: String? = null

    /**
     * Reads must follow the same order as writeToParcel, or the values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        bankImgAddress = parcel.readString()
        bankName = parcel.readString()
        code = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankImgAddress)
        parcel.writeString(bankName)
        parcel.writeString(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Bank> {
        override fun createFromParcel(parcel: Parcel): Bank {
            return Bank(parcel)
        }

        override fun newArray(size: Int): Array<Bank?> {
            return arrayOfNulls(size)
        }
    }
}
