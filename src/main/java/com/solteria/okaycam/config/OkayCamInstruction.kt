/*
 * Carries an instruction screen's title label and one or two reference images through a Parcel as
 * one nested record. writeToParcel writes the title, then the first image, then a 0/1 flag
 * followed by the second image only when the flag is 1, and createFromParcel must read in exactly
 * that order.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamInstruction (
    var title:OkayCamLabelConfig,
    var refImage1:OkayCamInstructionRefImg,
    var refImage2:OkayCamInstructionRefImg?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        title.writeToParcel(parcel, flags)
        refImage1.writeToParcel(parcel, flags)
        // presence flag for the optional second image
        if (refImage2==null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            refImage2!!.writeToParcel(parcel, flags)
        }
    }



    companion object CREATOR : Parcelable.Creator<OkayCamInstruction> {
        override fun createFromParcel(parcel: Parcel): OkayCamInstruction {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order;
            // a flag of 0 gives a null refImage2 and reads nothing more.
            return OkayCamInstruction(
                OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
                OkayCamInstructionRefImg.CREATOR.createFromParcel(parcel)!!,
                if (parcel.readInt()==0) null else OkayCamInstructionRefImg.CREATOR.createFromParcel(parcel)!!
            )
        }

        override fun newArray(size: Int): Array<OkayCamInstruction?> {
            return arrayOfNulls(size)
        }
    }
}
