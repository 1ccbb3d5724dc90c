/*
 * Stores a timer's background and text colors and writes them to a Parcel as two ints, background
 * first.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamTimerConfig(
    var backgroundColor:Int,
    var textColor:Int,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(backgroundColor)
        parcel.writeInt(textColor)
    }

    companion object CREATOR : Parcelable.Creator<OkayCamTimerConfig> {
        override fun createFromParcel(parcel: Parcel): OkayCamTimerConfig {
            // Both fields are ints, so the reads must stay in write order, because swapping them
            // would silently exchange the colors rather than fail.
            return OkayCamTimerConfig(
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<OkayCamTimerConfig?> {
            return arrayOfNulls(size)
        }
    }
}
