/*
 * Carries an image buffer across a parcel as a file reference rather than as its bytes. The
 * ByteBuffer constructor passes the buffer to CaptureFileCache.writeBufferToCacheFile and keeps
 * the returned file. Only that file is parceled, and unparceling passes it to
 * CaptureFileCache.readFileToBuffer to refill the transient buffer.
 */
package net.talriria.face.iad.capture.internal

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.nio.ByteBuffer

internal class ImageBufferParcel : Parcelable {
    val file: File?

    @Transient
    var buffer: ByteBuffer? = null

    constructor(parcel: Parcel) {
        file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(ImageBufferParcel::class.java.classLoader, File::class.java)
        } else {
            // Below API 33 the untyped result is cast, so any value that is not a File becomes
            // null.
            parcel.readSerializable() as? File
        }

        // If the parcel held no file, the buffer stays null.
        if (file != null) {
            buffer = CaptureFileCache.readFileToBuffer(file)
        }
    }

    constructor(buffer: ByteBuffer) {
        this.buffer = buffer
        this.file = CaptureFileCache.writeBufferToCacheFile(buffer)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(file)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageBufferParcel> = ImageBufferParcelCreator()
    }

    class ImageBufferParcelCreator : Parcelable.Creator<ImageBufferParcel> {
        override fun createFromParcel(parcel: Parcel): ImageBufferParcel {
            return ImageBufferParcel(parcel)
        }

        override fun newArray(size: Int): Array<ImageBufferParcel?> {
            return arrayOfNulls(size)
        }
    }
}
