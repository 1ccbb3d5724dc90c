/*
 * Pairs a caption label with an image value of any type and writes both to a Parcel, label first.
 * The image goes through writeValue, so it must be null or a type Parcel can write, or writing
 * throws at runtime.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamInstructionRefImg (
    var title:OkayCamLabelConfig,
    var img:Any?,
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        title.writeToParcel(parcel, flags)
        parcel.writeValue(img)
    }



    companion object CREATOR : Parcelable.Creator<OkayCamInstructionRefImg> {
        override fun createFromParcel(parcel: Parcel): OkayCamInstructionRefImg {
            return OkayCamInstructionRefImg(
                OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
                parcel.readValue(OkayCamInstructionRefImg::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<OkayCamInstructionRefImg?> {
            return arrayOfNulls(size)
        }
    }
}
