/*
 * Holds a label's text, color and size, and writes them to a Parcel as a string, an int and a
 * float in that order, which createFromParcel reads back the same way.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamLabelConfig(
    var text :String,
    var color:Int,
    var size:Float,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(color)
        parcel.writeFloat(size)
    }

    companion object CREATOR : Parcelable.Creator<OkayCamLabelConfig> {
        override fun createFromParcel(parcel: Parcel): OkayCamLabelConfig {
            return OkayCamLabelConfig(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<OkayCamLabelConfig?> {
            return arrayOfNulls(size)
        }
    }
}
