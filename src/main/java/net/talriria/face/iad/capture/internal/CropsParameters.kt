/*
 * Parcelable settings for cropped face images: format, size and JPEG quality. They are written to
 * a parcel in that field order and read back in the same order by the nested creator.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

/**
 * Specifies parameters of creation of cropped face images
 */
internal data class CropsParameters(
    val format: ImageFormat2,
    val width: Int,
    val height: Int,
    val jpegQuality: Int
) : Parcelable {

    init {
        // Quality outside 0..100 throws IllegalArgumentException, including when the object is
        // rebuilt from a parcel.
        require(jpegQuality in 0..100)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order must match the read order in createFromParcel.
        parcel.writeSerializable(format)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(jpegQuality)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CropsParametersCreator : Parcelable.Creator<CropsParameters> {
        override fun createFromParcel(parcel: Parcel): CropsParameters {
            return CropsParameters(
                format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and above use the typed readSerializable, while older versions cast
                    // the untyped result; a null format throws in both cases.
                    parcel.readSerializable(
                        ImageFormat2::class.java.classLoader,
                        ImageFormat2::class.java
                    )!!
                } else {
                    (parcel.readSerializable() as? ImageFormat2)!!
                },
                width = parcel.readInt(),
                height = parcel.readInt(),
                jpegQuality = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CropsParameters?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = CropsParametersCreator()
    }
}
