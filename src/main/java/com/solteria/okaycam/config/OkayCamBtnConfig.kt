/*
 * Holds a button's background and content colors as ints and writes them to a Parcel in that
 * order, which createFromParcel reads back the same way.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamBtnConfig(
    var backgroundColor: Int,
    var contentColor: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(backgroundColor)
        parcel.writeInt(contentColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OkayCamBtnConfig> {
        override fun createFromParcel(parcel: Parcel): OkayCamBtnConfig {
            // Argument order matches write order, so swapping the reads would exchange the two
            // colors.
            return OkayCamBtnConfig(
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<OkayCamBtnConfig?> {
            return arrayOfNulls(size)
        }
    }
}
