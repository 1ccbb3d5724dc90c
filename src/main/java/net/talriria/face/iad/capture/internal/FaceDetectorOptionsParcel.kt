/*
 * Writes FaceDetectorOptions as a list of check names, two float centering factors and an int
 * flag. The private constructor reads them back in exactly that order, so any change on one side
 * must be matched on the other.
 */
package net.talriria.face.iad.capture.internal

import android.os.Parcel
import android.os.Parcelable
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.detection.model.OptionalCheck

/**
 * Binary representation of [FaceDetectorOptions]: the enabled optional checks by name, the two
 * centering factors and the deprecated centering flag.
 */
internal class FaceDetectorOptionsParcel : Parcelable {
    val options: FaceDetectorOptions?

    constructor(options: FaceDetectorOptions) {
        this.options = options
    }

    private constructor(parcel: Parcel) {
        val checks = parcel.createStringArrayList()
        val deltaX = parcel.readFloat()
        val deltaY = parcel.readFloat()
        // The flag is written as 1 or 0. Any nonzero value reads as true.
        val deprecatedCheck = parcel.readInt() != 0
        // valueOf throws IllegalArgumentException for a name that no OptionalCheck has, so
        // renaming a check breaks parcels written with the old name. A null list leaves options
        // null.
        options = checks?.let { names ->
            FaceDetectorOptions(names.map { OptionalCheck.valueOf(it) }, deltaX, deltaY, deprecatedCheck)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        options?.let {
            // Checks are stored by name rather than by ordinal, so reordering the enum doesn't
            // change what is read back.
            parcel.writeStringList(it.enabledOptionalChecks.map { check -> check.name })
            parcel.writeFloat(it.faceNotCenteredCheckDeltaFactorX)
            parcel.writeFloat(it.faceNotCenteredCheckDeltaFactorY)
            parcel.writeInt(if (it.deprecatedFaceIsNotCenteredCheckEnabled) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FaceDetectorOptionsParcel> {
            override fun createFromParcel(parcel: Parcel) = FaceDetectorOptionsParcel(parcel)

            override fun newArray(size: Int): Array<FaceDetectorOptionsParcel?> = arrayOfNulls(size)
        }
    }
}
