/*
 * Pairs a required capture config with an optional second one and moves them through a Parcel. The
 * first config is written first. An int flag of 1 or 0 then tells the reader whether a second
 * config follows. createFromParcel must read in exactly this order, and toList exposes the pair as
 * one or two entries.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

data class CaptureConfigPair(
    var first: OkayCamCaptureConfig,
    var second: OkayCamCaptureConfig?
) : Parcelable {

    /**
     * Returns a new mutable LinkedList with two elements when second is set, otherwise only first.
     */
    fun toList(): LinkedList<OkayCamCaptureConfig> {
        if(second != null) {
            return LinkedList(listOf(first, second!!))
        } else {
            return LinkedList(listOf(first))
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        first.writeToParcel(parcel, flags)
        // A local copy lets the null check smart-cast the mutable property.
        val second = second
        if(second != null) {
            parcel.writeInt(1)
            second.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureConfigPair> {
        override fun createFromParcel(parcel: Parcel): CaptureConfigPair {
            // Reads first, then the flag. For example, a stream holding config A followed by 0
            // yields (A, null) and consumes nothing more.
            return CaptureConfigPair(
                OkayCamCaptureConfig.CREATOR.createFromParcel(parcel),
                parcel.readInt().let { hasSecond ->
                    if (hasSecond == 0) {
                        null
                    } else {
                        OkayCamCaptureConfig.CREATOR.createFromParcel(parcel)
                    }
                }
            )

        }

        override fun newArray(size: Int): Array<CaptureConfigPair?> {
            return arrayOfNulls(size)
        }
    }
}
