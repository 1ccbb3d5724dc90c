package com.solteria.okaycam.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import net.talriria.face.iad.capture.Image

object ImageConverter {
    /**
     * Only JPEG is accepted; a null image throws NullPointerException and other formats throw
     * IllegalArgumentException.
     */
    fun convertTalririaImageToBitmap(talririaImage: Image?): Bitmap {
        // Validate the format
        when (talririaImage!!.format.toString()) {
            "JPEG" -> {
                // Get the first plane, which contains the image data
                val plane = talririaImage.planes.firstOrNull()
                    ?: throw IllegalArgumentException("No planes found in the image")

                // Extract the byte buffer
                val buffer = plane.buffer
                // Reading consumes the buffer from its current position, so a second read of the
                // same plane yields no bytes.
                val ba = ByteArray(buffer.remaining())
                buffer.get(ba)

                // Decode the byte array into a Bitmap
                return BitmapFactory.decodeByteArray(ba, 0, ba.size)
            }
            else -> {
                throw IllegalArgumentException("Unsupported image format: ${talririaImage.format}")
            }
        }
    }
}
