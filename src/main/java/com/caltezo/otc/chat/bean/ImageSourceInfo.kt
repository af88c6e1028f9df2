package com.caltezo.otc.chat.bean

import android.os.Parcel
import android.os.Parcelable

class ImageSourceInfo(private var localUrl: String, private var remoteUrl: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order, localUrl then remoteUrl, must match the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.localUrl)
        parcel.writeString(this.remoteUrl)
    }

    fun getLocalUrl(): String {
        return localUrl
    }

    fun getRemoteUrl(): String {
        return remoteUrl
    }

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    /**
     * Android finds the creator through a static field named CREATOR, which this named companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<ImageSourceInfo> {
        override fun createFromParcel(parcel: Parcel): ImageSourceInfo {
            return ImageSourceInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageSourceInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(p: Any?): Boolean {
        if (this === p) return true
        if (p is ImageSourceInfo) {
            return localUrl == p.localUrl && remoteUrl == p.remoteUrl
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares, so equal instances get equal hashes.
        var hc = localUrl.hashCode() * 31 + remoteUrl.hashCode()
        return hc
    }

    override fun toString(): String {
        return "ImageSourceInfo(localUrl=$localUrl, remoteUrl=$remoteUrl)"
    }


}
