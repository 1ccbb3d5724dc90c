/*
 * Carries an Image across a Parcel as a typed array of PlaneParcel, followed by format, height,
 * width, timestamp and rotation. The public constructor wraps each plane in a PlaneParcel up front
 * so that writeToParcel can write the array directly. The private constructor, reached through
 * CREATOR, reads the fields in that same order and rebuilds the Image only when all parts could be
 * restored.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import net.talriria.face.iad.capture.Image
import net.talriria.face.iad.capture.ImageFormat
import net.talriria.face.iad.capture.Plane

/**
 * Binary representation of [Image]
 * */
class ImageParcel : Parcelable {
    internal val image: Image?
    internal val planes: Array<PlaneParcel>?

    constructor(payload: Image) {
        this.image = payload
        this.planes = payload.planes
            .map { plane -> PlaneParcel(plane) }
            .toTypedArray()
    }

    private constructor(parcel: Parcel) {
        planes = parcel.createTypedArray(PlaneParcel.CREATOR)
        val tempClassLoader = this::class.java.classLoader
        val format: ImageFormat?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            format =
                parcel.readSerializable(
                    tempClassLoader,
                    ImageFormat::class.java
                )
        } else {
            @Suppress("DEPRECATION")
            format = parcel.readSerializable() as? ImageFormat
        }

        // Height comes before width both here and in writeToParcel, and changing the order on one
        // side only would silently swap the dimensions.
        val height = parcel.readInt()
        val width = parcel.readInt()
        val timestamp = parcel.readLong()
        val rotationDegrees = parcel.readInt()

        // For example, three planes where one PlaneParcel restored no plane give a null image, and
        // a null plane array or null format also gives null.
        image = if (planes != null && format != null) {
            val planesD = kotlin.collections.ArrayList<Plane?>(planes.size)


            for (item in planes) {
                planesD.add(item.plane)
            }

            // An image is restored only when every plane could be restored
            if (planesD.any { item -> item == null }) {
                null
            } else {
                // The unchecked cast holds because the null check above has excluded any null
                // element.
                @Suppress("UNCHECKED_CAST")
                Image(
                    planesD as List<Plane>, format, height, width, timestamp, rotationDegrees
                )
            }
        } else null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null image writes nothing at all.
        image?.let { image ->
            parcel.writeTypedArray(planes, flags)
            parcel.writeSerializable(image.format)
            parcel.writeInt(image.height)
            parcel.writeInt(image.width)
            parcel.writeLong(image.timestamp)
            parcel.writeInt(image.rotationDegrees)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageParcel> {
            override fun createFromParcel(parcel: Parcel): ImageParcel {
                return ImageParcel(parcel)
            }

            override fun newArray(size: Int): Array<ImageParcel?> {
                return Array(size) { null }
            }

        }
    }
}
