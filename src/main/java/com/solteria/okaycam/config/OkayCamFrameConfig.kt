/*
 * Describes the capture frame as an optional size, an optional color and arbitrary content, and
 * moves it through a Parcel. Size and color are written behind 0/1 presence ints. The content goes
 * through `writeValue`/`readValue`.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable
import android.util.Size

data class OkayCamFrameConfig(
	var size: Size?,
	var color: Int?,
	var content: Any?
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<OkayCamFrameConfig> {
			override fun createFromParcel(parcel: Parcel): OkayCamFrameConfig = with(parcel) {

				return OkayCamFrameConfig(
					when (readInt()) {
						0 -> null
						else -> parcel.readSize()
					},
					when (readInt()) {
						0 -> null
						else -> readInt()
					},
					readValue(OkayCamFrameConfig::class.java.classLoader)
				)
			}

			override fun newArray(size: Int): Array<OkayCamFrameConfig?> {
				return arrayOfNulls(size)
			}
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			if (size != null) {
				writeInt(1)
				// `writeSize`/`readSize` store the width and height of the `android.util.Size`.
				writeSize(size!!)
			} else {
				writeInt(0)
			}
			if (color != null) {
				writeInt(1)
				writeInt(color!!)
			} else {
				writeInt(0)
			}
			writeValue(content)
		}
	}
}
