/*
 * A local interstitial ad's description, made Parcelable so it can travel in an Intent or Bundle;
 * the private Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.welveno.android.ad.repository.model

import android.os.Parcel
import android.os.Parcelable

import com.welveno.android.ad.R

/** A local interstitial ad in its native template [layoutRes]; [buttonRadius] is in dp. */
class InsertBean(
    val layoutRes: Int = R.layout.cjsdk_native_insert_template,
    val title: String? = null,
    val intro: String? = null,
    val buttonText: String? = null,
    val buttonTextColor: String? = null,
    val buttonColor: String? = null,
    val buttonRadius: Int = 0,
    val adPlatform: String? = null,
    val logoUrl: String? = null,
    val isVideo: Boolean = false,
    val videoUrl: String? = null,
    val jumpType: String? = null,
    val jumpUrl: String? = null,
) : Parcelable {
    /**
     * Argument order matches writeToParcel: layoutRes, five strings, buttonRadius, two strings,
     * isVideo as an int, then three strings; reordering either side shifts every later field.
     */
    private constructor(p: Parcel) : this(
        p.readInt(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readInt(),
        p.readString(), p.readString(), p.readInt() != 0, p.readString(), p.readString(), p.readString(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(layoutRes)
        listOf(title, intro, buttonText, buttonTextColor, buttonColor).forEach(::writeString)
        writeInt(buttonRadius)
        listOf(adPlatform, logoUrl).forEach(::writeString)
        // isVideo travels as an int, 1 or 0, and the constructor reads any nonzero value back as
        // true.
        writeInt(if (isVideo) 1 else 0)
        listOf(videoUrl, jumpType, jumpUrl).forEach(::writeString)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InsertBean> {
            override fun createFromParcel(source: Parcel) = InsertBean(source)
            override fun newArray(size: Int) = arrayOfNulls<InsertBean>(size)
        }
    }
}
