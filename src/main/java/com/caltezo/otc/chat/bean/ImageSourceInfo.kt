/*
 * Pairs a local path with a remote URL for one image and makes the pair Parcelable so it can be
 * passed between components; equality and hashing use both strings.
 */
package com.caltezo.otc.chat.bean

import android.os.Parcel
import android.os.Parcelable

class ImageSourceInfo(private var localUrl: String, private var remoteUrl: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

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

    /**
     * Reads in the same order that writeToParcel writes, localUrl then remoteUrl; changing one
     * order without the other swaps the two fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    companion object CREATOR : Parcelable.Creator<ImageSourceInfo> {
        override fun createFromParcel(parcel: Parcel): ImageSourceInfo {
            return ImageSourceInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageSourceInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ImageSourceInfo) {
            return localUrl == other.localUrl && remoteUrl == other.remoteUrl
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines both fields, in line with equals, so equal pairs get equal hashes.
        return localUrl.hashCode() * 31 + remoteUrl.hashCode()
    }

    override fun toString(): String {
        return "ImageSourceInfo(localUrl=$localUrl, remoteUrl=$remoteUrl)"
    }


}
