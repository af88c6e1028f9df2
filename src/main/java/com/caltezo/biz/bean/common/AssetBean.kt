/*
 * Holds the request and response data of the asset endpoints: request classes that screens fill
 * in, response classes filled from JSON, and two Parcelable classes that can be put in a Bundle.
 * Nested classes refer to each other; for example, WithdrawInfoResp.lastAddress holds a
 * WithdrawAddress, and WithdrawTargetResp lists WithdrawTarget entries. The only logic is the
 * Parcel writing and reading, where field order is the contract, and WithdrawHis.convertDate.
 */
package com.caltezo.biz.bean.common

import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Requests and answers of the deposit, withdraw and transfer endpoints.
 */
class AssetBean {
    /**
     * Carries the current and the new password as plain strings.
     */
    class AdminPwdReq {
        var oldPwd: String? = null
        var newPwd: String? = null
    }

    /**
     * Request carrying a futures symbol, an amount as text and a numeric type.
     */
    class FutureDevolveMoneyReq {
        var symbol: String? = null
        var amount: String? = null
        var type: Int = 0
    }

    /**
     * Inherits the fields of AssetVerifyData. specialField starts as an empty map, while info
     * stays null unless sent, so readers must check info before using it.
     */
    class RechargeAddressResp : AssetVerifyData() {
        var currencyId: Int = 0
        var address: String? = null
        var addressTag: String? = null
        var needTag: Boolean = false
        var specialField: Map<String, String> = emptyMap()
        var info: Info? = null
        var minDeposit: String? = null
        var confirmNum: Int = 0
    }

    /**
     * list may stay null, but rechargeHistory starts empty, so it can be iterated without a null
     * check.
     */
    class RechargeHisResp {
        var list: ArrayList<HistoryItem>? = null
        var rechargeHistory: ArrayList<RechargeHis> = ArrayList()
    }

    /**
     * Besides the address fields, it carries tradePwd and the phone, TOTP and email codes in the
     * same body.
     */
    class WithdrawAddressReq {
        var currencyId: Int = 0
        var address: String? = null
        var addressTag: String? = null
        var remark: String? = null
        var targetType: Int = 0
        var title: String? = null
        var authFlag: Int = 0
        var tradePwd: String? = null
        var tag: String? = null
        var loginType: Int = 0
        var phoneCode: String? = null
        var totpCode: String? = null
        var emailCode: String? = null
    }

    class WithdrawAddressResp {
        var list: ArrayList<WithdrawAddressReq>? = null
        @JvmField var addressList: ArrayList<WithdrawAddress>? = null
    }

    /** Passed to the confirm dialog in its arguments, hence Parcelable. */
    class WithdrawAddressSubmitReq() : Parcelable {
        var currencyId: Int = 0
        var address: String? = null
        var remark: String? = null
        var addressId: Long = 0
        var amount: String? = null
        var authFlag: Int = 0
        var fee: String? = null
        var tag: String? = null
        var targetType: Int = 0
        var title: String? = null
        var tradePwd: String? = null
        var emailCode: String? = null
        var totpCode: String? = null
        var phoneCode: String? = null

        /**
         * Reads the fields in exactly the order writeToParcel writes them (int, string, string,
         * long, then the rest). A field added to one method must go at the same position in the
         * other, or every later value is read from the wrong place.
         */
        constructor(p: Parcel) : this() {
            currencyId = p.readInt(); address = p.readString(); remark = p.readString(); addressId = p.readLong()
            amount = p.readString(); authFlag = p.readInt(); fee = p.readString(); tag = p.readString()
            targetType = p.readInt(); title = p.readString(); tradePwd = p.readString(); emailCode = p.readString()
            totpCode = p.readString(); phoneCode = p.readString()
        }

        /**
         * Writes all fourteen fields. A Parcel keeps no names, only this sequence.
         */
        override fun writeToParcel(p: Parcel, flags: Int) {
            p.writeInt(currencyId); p.writeString(address); p.writeString(remark); p.writeLong(addressId)
            p.writeString(amount); p.writeInt(authFlag); p.writeString(fee); p.writeString(tag)
            p.writeInt(targetType); p.writeString(title); p.writeString(tradePwd); p.writeString(emailCode)
            p.writeString(totpCode); p.writeString(phoneCode)
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so that the companion becomes the static CREATOR field Android reads to
         * rebuild the object.
         */
        companion object CREATOR : Parcelable.Creator<WithdrawAddressSubmitReq> {
            override fun createFromParcel(p: Parcel) = WithdrawAddressSubmitReq(p)
            /**
             * Returns an array of the requested size with every slot null.
             */
            override fun newArray(size: Int) = arrayOfNulls<WithdrawAddressSubmitReq>(size)
        }
    }

    /**
     * Holds only the id returned for a submit.
     */
    class WithdrawAddressSubmitRes {
        var id: Long = 0
    }

    /**
     * conditions starts empty, so a response without it reads as no conditions listed.
     */
    class WithdrawConResp {
        var result: Boolean = false
        var isPhoneRegister: Boolean = false
        var conditions: ArrayList<Conditions> = ArrayList()
    }

    /**
     * Both lists may stay null when absent from the response.
     */
    class WithdrawHisResp {
        var list: ArrayList<HistoryItem>? = null
        var withdrawHistory: ArrayList<WithdrawHis>? = null
    }

    /**
     * Inherits AssetVerifyData. The balance and fee fields default to "0" and the single and daily
     * limits to "", so an absent limit reads as empty text, not zero.
     */
    class WithdrawInfoResp : AssetVerifyData() {
        var currencyId: Int = 0
        var available: String? = null
        var fee: String? = null
        var minAmount: String? = null
        var balance: String = "0"
        var feeDefault: String = "0"
        var feeMin: String = "0"
        var feeMax: String = "0"
        var singleMin: String = ""
        var singleMax: String = ""
        var dailyMax: String = ""
        var needTag: Boolean = false
        /**
         * lastAddress stays null unless the response carries it.
         */
        var lastAddress: WithdrawAddress? = null
    }

    /**
     * Minimal withdraw request: currency, target address, and amount and fee as text.
     */
    class WithdrawReq {
        var currencyId: Int = 0
        var address: String? = null
        var amount: String? = null
        var fee: String? = null
    }

    /**
     * Holds both the plain target names and the WithdrawTarget objects; either list may stay null.
     */
    class WithdrawTargetResp {
        var targets: ArrayList<String>? = null
        var withdrawTarget: ArrayList<WithdrawTarget>? = null
        var googleVerification: Boolean = false
    }

    /**
     * Verify request that names an address both by text and by saved addressId, with its tag and
     * targetType.
     */
    class WithdrawVerifyReq {
        var currencyId: Int = 0
        var address: String? = null
        var addressId: Long = 0
        var tag: String? = null
        var targetType: Int = 0
    }

    /**
     * Verify answer; every field defaults to false or 0 when absent.
     */
    class WithdrawVerifyRes {
        var result: Boolean = false
        var status: Int = 0
        var addressId: Long = 0
        var googleVerification: Boolean = false
    }

    /**
     * One deposit or withdraw record.
     */
    class HistoryItem {
        /**
         * createdDate and lastUpdate are Long time values, 0 until set.
         */
        var id: Long = 0
        var currencyId: Int = 0
        var amount: String? = null
        var address: String? = null
        var status: Int = 0
        var createdDate: Long = 0
        var currency: String? = null
        var lastUpdate: Long = 0
    }

    /** One entry of the withdraw preconditions: code 4070/4008/4007/4046, status 0 = not met. */
    class Conditions {
        var code: Int = 0
        var status: Int = 0
    }

    /** The notes shown on the deposit page. */
    class Info {
        var alert: String? = null
        var tips: String? = null
    }

    /** A saved withdraw address. */
    class WithdrawAddress {
        @JvmField var id: Long = 0
        @JvmField var currencyId: Int = 0
        @JvmField var address: String? = null
        @JvmField var title: String? = null
        @JvmField var img: String? = null
        @JvmField var tag: String? = null
        @JvmField var targetType: Int = 0
        @JvmField var status: Int = 0
    }

    /** A withdraw network or target (outside address, inner account); chosen on another screen. */
    class WithdrawTarget() : Parcelable {
        /**
         * needTag is sent through the Parcel as an int, 1 or 0, because no boolean is written to
         * it.
         */
        var targetType: Int = 0
        var needTag: Boolean = false
        var name: String = ""

        /**
         * The order targetType, needTag, name must match the reads in createFromParcel.
         */
        override fun writeToParcel(p: Parcel, flags: Int) {
            p.writeInt(targetType); p.writeInt(if (needTag) 1 else 0); p.writeString(name)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<WithdrawTarget> {
            // built through the no-argument constructor, the one the JSON reader takes for a Kotlin bean with only one
            override fun createFromParcel(p: Parcel) = WithdrawTarget().apply {
                // A null name read back becomes an empty string, which keeps the non-null type.
                targetType = p.readInt(); needTag = p.readInt() != 0; name = p.readString() ?: ""
            }
            override fun newArray(size: Int) = arrayOfNulls<WithdrawTarget>(size)
        }
    }

    /** One withdrawal record. */
    class WithdrawHis {
        var id: Long = 0
        var currencyId: Int = 0
        var currency: String? = null
        var amount: String? = null
        var address: String? = null
        var status: Int = 0
        var statusStr: String? = null
        var createdDate: Long = 0

        /**
         * Formats createdDate as milliseconds since the epoch, in the default time zone and
         * locale; 0 gives 1970-01-01 00:00:00 in UTC. A new formatter per call means no
         * SimpleDateFormat instance is shared, since that class is not thread-safe.
         */
        fun convertDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(createdDate))
    }

    /** One deposit record as the deposit history shows it. */
    class RechargeHis {
        /**
         * Every default is non-null: empty text, and "0" for amount, so rows can be shown without
         * null checks.
         */
        var address: String = ""
        var amount: String = "0"
        var status: String = ""
        var lastUpdate: Long = 0
        var currency: String = ""
    }
}
