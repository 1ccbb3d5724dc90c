/*
 * Carries FaceIadActivityOptions across a Parcel by splitting them into two nested parcelables:
 * the IAD options first, then the face detector options. The private reading constructor must read
 * them back in that same order.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import net.talriria.face.iad.capture.activity.FaceIadActivityOptions

internal class ActivityOptionsParcel : Parcelable {

    val options: FaceIadActivityOptions?

    @Suppress("DEPRECATION")
    private constructor(parcel: Parcel) {
        options = run {
            // API 33 and later use the typed readParcelable overload; older releases fall back to
            // the deprecated untyped one.
            val iadParcel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcel.readParcelable(this::class.java.classLoader, IadOptionsParcel::class.java)
            } else {
                parcel.readParcelable<IadOptionsParcel>(this::class.java.classLoader)
            }
            val iadOptions = iadParcel?.options
            val fdParcel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcel.readParcelable(this::class.java.classLoader, FaceDetectorOptionsParcel::class.java)
            } else {
                parcel.readParcelable<FaceDetectorOptionsParcel>(this::class.java.classLoader)
            }
            val fdOptions = fdParcel?.options

            // If either nested object is missing or yields null options, the whole value becomes
            // null rather than half-built.
            if (iadOptions != null && fdOptions != null) {
                FaceIadActivityOptions(iadOptions, fdOptions)
            } else {
                null
            }
        }
    }

    constructor(options: FaceIadActivityOptions) {
        this.options = options
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null options value writes nothing at all for this object.
        options?.run {
            parcel.writeParcelable(IadOptionsParcel(iadOptions), flags)
            parcel.writeParcelable(FaceDetectorOptionsParcel(faceDetectorOptions), flags)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityOptionsParcel> = object : Parcelable.Creator<ActivityOptionsParcel> {
            override fun createFromParcel(parcel: Parcel): ActivityOptionsParcel =
                ActivityOptionsParcel(parcel)

            override fun newArray(size: Int): Array<ActivityOptionsParcel?> = arrayOfNulls(size)
        }
    }
}
