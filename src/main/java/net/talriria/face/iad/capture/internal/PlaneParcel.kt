/*
 * Writes a Plane as its row stride and pixel stride, then its buffer wrapped in an
 * ImageBufferParcel. The private constructor reads them back in that order. If the buffer parcel
 * yields no buffer, plane stays null.
 */
package net.talriria.face.iad.capture.internal

import android.os.Parcel
import android.os.Parcelable
import net.talriria.face.iad.capture.Plane

/**
 * Binary representation of [Plane]: the strides, then the buffer as an [ImageBufferParcel].
 */
class PlaneParcel : Parcelable {
    internal val plane: Plane?

    constructor(plane: Plane) {
        this.plane = plane
    }

    @Suppress("DEPRECATION")
    private constructor(parcel: Parcel) {
        val rowStride = parcel.readInt()
        val pixelStride = parcel.readInt()
        // This uses the untyped readParcelable on every Android release, which the deprecation
        // suppression above covers.
        val buffer = parcel.readParcelable<ImageBufferParcel>(this::class.java.classLoader)?.buffer
        plane = buffer?.let { Plane(rowStride, pixelStride, it) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        plane?.let {
            parcel.writeInt(it.rowStride)
            parcel.writeInt(it.pixelStride)
            parcel.writeParcelable(ImageBufferParcel(it.buffer), flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaneParcel> {
            override fun createFromParcel(parcel: Parcel) = PlaneParcel(parcel)

            override fun newArray(size: Int): Array<PlaneParcel?> = arrayOfNulls(size)
        }
    }
}
