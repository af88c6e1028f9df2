/*
 * Holds one row of the open positions list: a holding plus account and margin flags and a map of
 * details. equals and hashCode compare all seven fields. Parcelling keeps only holding and type,
 * so the other five come back as their defaults. As a result, an item with accountName "A" comes
 * back with accountName "" and no longer equals the original. The same happens whenever bondType,
 * isMainAccount, isInWhiteList or details differ from their defaults.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.os.Parcel
import android.os.Parcelable
import com.caltezo.biz.bean.futures.FutureHoldingRequest
import java.util.HashMap

class OpenPositionsItem constructor(
        var holding: FutureHoldingRequest.Holding? = null,
        var type: Int = 1,
        var bondType: Int = 1,
        var accountName: String = "",
        var isMainAccount: Int = 1,
        var isInWhiteList: Int = 0,
        val details: HashMap<String, FutureHoldingRequest.Detail> = HashMap()
) : Parcelable {
    override fun describeContents() = 0

    // Only holding and type are parceled; the other fields fall back to their defaults.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(holding, 0)
        dest.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OpenPositionsItem> = object : Parcelable.Creator<OpenPositionsItem> {
            override fun createFromParcel(source: Parcel): OpenPositionsItem {
                // Reads must follow the write order: holding first, then type.
                val holding = source.readParcelable<FutureHoldingRequest.Holding>(FutureHoldingRequest.Holding::class.java.classLoader)
                val type = source.readInt()
                return OpenPositionsItem(holding, type)
            }

            override fun newArray(size: Int): Array<OpenPositionsItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Value equality over every field, with details compared entry by entry through
     * HashMap.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OpenPositionsItem) return false

        if (holding != other.holding) return false
        if (type != other.type) return false
        if (bondType != other.bondType) return false
        if (accountName != other.accountName) return false
        if (isMainAccount != other.isMainAccount) return false
        if (isInWhiteList != other.isInWhiteList) return false
        if (details != other.details) return false

        return true
    }

    /**
     * Combines the same fields as equals with multiplier 31, so equal items hash alike. A null
     * holding contributes 0. The fields are mutable, so changing one after the item is put into a
     * hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = holding?.hashCode() ?: 0
        result = 31 * result + type
        result = 31 * result + bondType
        result = 31 * result + accountName.hashCode()
        result = 31 * result + isMainAccount
        result = 31 * result + isInWhiteList
        result = 31 * result + details.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenPositionsItem(holding=$holding, type=$type, bondType=$bondType, accountName=$accountName, isMainAccount=$isMainAccount, isInWhiteList=$isInWhiteList, details=$details)"
    }

}
