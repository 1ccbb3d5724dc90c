/*
 * Holds the photo settings for a payload and carries them across Parcel boundaries, with
 * writeToParcel and CREATOR handling the same three values in the same order. The init check runs
 * again after unparceling, so an empty photo list fails on both sides.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

data class PayloadParameters(
    internal val photoParameters: List<ControlPhotoParameters>,
    internal val controlPhotoParameters: ControlPhotoParameters,
    internal val cropsParameters: CropsParameters?
) : Parcelable {

    init {
        // This also guarantees that reduce in indexOfControlPhoto always has an element to start
        // from.
        require(photoParameters.isNotEmpty()) { "No one from the existed product supports the payload without the photo." }
    }

    /**
     * Finds the highest jpegQuality, treating null as 0 and keeping the earlier entry on ties,
     * then returns the first index whose quality equals it: [80, null, 95, 95] gives 2, and
     * all-null qualities give 0.
     */
    internal fun indexOfControlPhoto(): Int {
        return photoParameters.indexOfFirst {
            it.jpegQuality == photoParameters.reduce { a, b ->
                if (a.jpegQuality ?: 0 < b.jpegQuality ?: 0) b else a
            }.jpegQuality
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Read order in createFromParcel must match: array, control photo, then crops.
        dest.writeParcelableArray(photoParameters.toTypedArray(), 0)
        dest.writeParcelable(controlPhotoParameters, 0)
        // Crops may be null and read back as null; the other two values are forced non-null on
        // read.
        dest.writeParcelable(cropsParameters, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PayloadParameters> = object : Parcelable.Creator<PayloadParameters> {

            @Suppress("DEPRECATION")
            override fun createFromParcel(parcel: Parcel): PayloadParameters {
                // From API 33 the typed read overloads are used; older releases fall back to the
                // deprecated untyped ones.
                val sdkInt = Build.VERSION.SDK_INT
                val photoLoader = ControlPhotoParameters::class.java.classLoader
                // The untyped read returns a plain Parcelable array, so elements are cast one by one
                val photoParameters = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelableArray(photoLoader, ControlPhotoParameters::class.java)
                } else {
                    parcel.readParcelableArray(photoLoader)
                })!!.map { it as ControlPhotoParameters }
                val controlPhotoLoader = ControlPhotoParameters::class.java.classLoader
                val controlPhotoParameters = (if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelable(controlPhotoLoader, ControlPhotoParameters::class.java)
                } else {
                    parcel.readParcelable<ControlPhotoParameters>(controlPhotoLoader)
                })!!
                val cropsLoader = CropsParameters::class.java.classLoader
                val cropsParameters = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelable(cropsLoader, CropsParameters::class.java)
                } else {
                    parcel.readParcelable<CropsParameters>(cropsLoader)
                }
                return PayloadParameters(photoParameters, controlPhotoParameters, cropsParameters)
            }

            override fun newArray(size: Int): Array<PayloadParameters?> {
                return arrayOfNulls(size)
            }
        }
    }
}
