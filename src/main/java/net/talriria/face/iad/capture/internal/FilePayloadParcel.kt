/*
 * Carries a FaceIadPayload across a Parcel by writing only a cache File reference, not the image
 * bytes. The public constructor stores non-null content in a cache file through CaptureFileCache.
 * writeToParcel then serializes that File, and the private constructor, reached through CREATOR,
 * deserializes it and reads the bytes back into a new payload.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import net.talriria.face.iad.capture.payload.FaceIadPayload

/**
 * Binary representation of [FaceIadPayload]
 * */
internal class FilePayloadParcel : Parcelable {
    internal val payload: FaceIadPayload?
    private var file: File? = null

    constructor(payload: FaceIadPayload) {
        this.payload = payload
        payload.content?.let { file = CaptureFileCache.writeBytesToCacheFile(it) }
    }

    private constructor(parcel: Parcel) {
        file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(this::class.java.classLoader, File::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readSerializable() as? File
        }

        // When no file was written, as for a payload with null content, the restored payload is
        // null rather than a payload with null content.
        payload = file?.let { file -> FaceIadPayload(CaptureFileCache.readFileBytes(file)) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(file)
    }

    internal companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FilePayloadParcel> {
            override fun createFromParcel(parcel: Parcel): FilePayloadParcel {
                return FilePayloadParcel(parcel)
            }

            override fun newArray(size: Int): Array<FilePayloadParcel?> {
                return Array(size) { null }
            }

        }
    }
}
