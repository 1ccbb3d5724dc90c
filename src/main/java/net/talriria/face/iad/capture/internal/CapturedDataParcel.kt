/*
 * Carries a captured selfie through a Parcel by wrapping the image in an ImageParcel. Reading
 * builds CapturedFaceIadData again from the image that parcel holds. If no image comes back,
 * capturedData stays null.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import net.talriria.face.iad.capture.CapturedFaceIadData

/**
 * Binary representation of [CapturedFaceIadData]: the selfie as an [ImageParcel].
 */
internal class CapturedDataParcel : Parcelable {
    val capturedData: CapturedFaceIadData?

    constructor(capturedData: CapturedFaceIadData) {
        this.capturedData = capturedData
    }

    @Suppress("DEPRECATION")
    private constructor(parcel: Parcel) {
        // Android 13 and later use the typed read, which checks the class of what is read. Older
        // releases use the untyped read that the deprecation suppression covers.
        val image = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(this::class.java.classLoader, ImageParcel::class.java)
        } else {
            parcel.readParcelable<ImageParcel>(this::class.java.classLoader)
        }?.image
        capturedData = image?.let { CapturedFaceIadData(it) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the selfie is written, as one parcelable, because the reading constructor expects
        // exactly that.
        capturedData?.let { parcel.writeParcelable(ImageParcel(it.selfie), flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CapturedDataParcel> {
            override fun createFromParcel(parcel: Parcel) = CapturedDataParcel(parcel)

            override fun newArray(size: Int): Array<CapturedDataParcel?> = arrayOfNulls(size)
        }
    }
}
