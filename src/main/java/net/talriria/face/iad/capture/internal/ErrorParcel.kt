/*
 * Passes the error of a capture through a Parcel by writing the Throwable with Java serialization.
 */
package net.talriria.face.iad.capture.internal

import android.os.Parcel
import android.os.Parcelable

/**
 * Binary representation of the error of a capture, written as a Serializable.
 */
internal class ErrorParcel : Parcelable {
    val error: Throwable?

    constructor(error: Throwable) {
        this.error = error
    }

    @Suppress("DEPRECATION")
    private constructor(parcel: Parcel) {
        // The safe cast turns a value that isn't a Throwable, or a null that was written, into
        // null instead of failing.
        error = parcel.readSerializable() as? Throwable
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(error)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorParcel> {
            override fun createFromParcel(parcel: Parcel) = ErrorParcel(parcel)

            override fun newArray(size: Int): Array<ErrorParcel?> = arrayOfNulls(size)
        }
    }
}
