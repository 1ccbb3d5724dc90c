/*
 * Carries capture settings and writes them to a Parcel field by field: delay, flash, output path
 * and an optional quality flag. Booleans travel as ints, and the nullable quality flag is preceded
 * by a presence int. createFromParcel must mirror writeToParcel exactly, or later fields will be
 * misread.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamCaptureConfig(
    var delay: Int,
    var onFlash: Boolean,
    var outputPath: String?,
    var onImageQuality: Boolean? = false

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(delay)
        // Flash is encoded as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if(onFlash) 1 else 0)
        parcel.writeString(outputPath)
        // For example, true writes 1 then 1, false writes 1 then 0, and null writes a single 0, so
        // the reader consumes one or two ints.
        onImageQuality.let {
            if (it != null) {
                parcel.writeInt(1)
                parcel.writeInt(if(it) 1 else 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OkayCamCaptureConfig> {
        override fun createFromParcel(parcel: Parcel): OkayCamCaptureConfig {
            return OkayCamCaptureConfig(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                // A presence flag precedes the nullable value
                parcel.readInt().let {
                    if (it == 0) {
                        null
                    } else {
                        parcel.readInt() != 0
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<OkayCamCaptureConfig?> {
            return arrayOfNulls(size)
        }
    }
}
