/*
 * Bundles a preview screen's title, an optional reference image of any type, up to three optional
 * instruction labels and a background color into one Parcel record. Both sides walk the fields in
 * one sequence: the title, then the image via writeValue, then the three flag-guarded
 * instructions, then the color. A change to that order on one side must be mirrored on the other,
 * or every later field is misread.
 */
package com.solteria.okaycam.config

import android.os.Parcel
import android.os.Parcelable

data class OkayCamPreviewConfig (
    var title: OkayCamLabelConfig,
    var refImage: Any?,
    var instruction1:OkayCamLabelConfig?,
    var instruction2:OkayCamLabelConfig?,
    var instruction3:OkayCamLabelConfig?,
    var backgroundColor:Int
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        title.writeToParcel(parcel, flags)
        parcel.writeValue(refImage)

        // each optional instruction is preceded by a presence flag
        if (instruction1==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            instruction1!!.writeToParcel(parcel,flags)
        }
        if (instruction2==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            instruction2!!.writeToParcel(parcel,flags)
        }
        if (instruction3==null) parcel.writeInt(0) else{
            parcel.writeInt(1)
            instruction3!!.writeToParcel(parcel,flags)
        }
        parcel.writeInt(backgroundColor)
    }



    companion object CREATOR : Parcelable.Creator<OkayCamPreviewConfig> {
        /**
         * The arguments run left to right to match the write order. For example, with only
         * instruction2 set, the flags read are 0, 1 and 0, and a single label is read between the
         * second and third flags.
         */
        override fun createFromParcel(parcel: Parcel) = OkayCamPreviewConfig(
            OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
            parcel.readValue(OkayCamPreviewConfig::class.java.classLoader),
            if (parcel.readInt()==0) null else  OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
            if (parcel.readInt()==0) null else  OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
            if (parcel.readInt()==0) null else  OkayCamLabelConfig.CREATOR.createFromParcel(parcel)!!,
            parcel.readInt()
        )
        override fun newArray(size: Int): Array<OkayCamPreviewConfig?>  = arrayOfNulls(size)
    }
}
