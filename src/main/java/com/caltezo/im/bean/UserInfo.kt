/*
 * Describes a chat user by nickname, public id, real name and type string. It can be built empty,
 * by fastjson, or from a Parcel. toString gives its JSON form, and userType maps the raw type
 * string to an enum.
 */
package com.caltezo.im.bean

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class UserInfo : Parcelable {

    var nickName = ""
    var publicUserId = ""
    var realName = ""
    var type = ""

    constructor() {}

    // fastjson takes a Kotlin class with several constructors through its creator only
    @JSONCreator
    constructor(nickName: String, publicUserId: String, realName: String, type: String) {
        this.nickName = nickName
        this.publicUserId = publicUserId
        this.realName = realName
        this.type = type
    }

    /**
     * Reads fields in the order writeToParcel writes them (nickName, publicUserId, realName,
     * type), so changing one order without the other mixes up the fields.
     */
    constructor(parcel: Parcel) : this() {
        nickName = parcel.readString()
        publicUserId = parcel.readString()
        realName = parcel.readString()
        type = parcel.readString()
    }

    override fun toString(): String {
        return JSON.toJSONString(this)
    }

    /**
     * Valid only when publicUserId, type and realName are all non-empty, while nickName may be
     * empty.
     */
    fun checkValid(): Boolean {
        return publicUserId.isNotEmpty() && type.isNotEmpty() && realName.isNotEmpty()
    }

    /**
     * Equal when it is the same instance or when all four string fields match, and
     * TextUtils.equals also treats two nulls as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is UserInfo) {
            super.equals(other)
                    || (TextUtils.equals(other.publicUserId, this.publicUserId)
                    && TextUtils.equals(other.realName, this.realName)
                    && TextUtils.equals(other.type, this.type)
                    && TextUtils.equals(other.nickName, this.nickName))
        } else {
            false
        }
    }

    private val TYPE_CERTIFIED = "certified"
    private val TYPE_DIAMOND = "diamond"
    private val TYPE_COMMON = "common"

    /**
     * Any string other than certified or diamond, including an empty one, becomes Common, so type
     * "gold" gives Type.Common.
     */
    val userType: Type
        get() {
            return when (type) {
                TYPE_CERTIFIED -> Type.Certified
                TYPE_DIAMOND -> Type.Diamond
                else -> Type.Common
            }
        }

    enum class Type(val type: String) {
        Common("common"),
        Certified("certified"),
        Diamond("diamond")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickName)
        parcel.writeString(publicUserId)
        parcel.writeString(realName)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
