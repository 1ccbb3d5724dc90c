package net.talriria.face.iad.capture

import android.graphics.Bitmap

/**
 * Image operations done by the SDK's native library (not served here, so it cannot be loaded).
 */
object NativeImageProcessor {
    init {
        System.loadLibrary("faceiadcapture")
    }

    /** Copies the pixels of [bitmap] into [rgb], three bytes per pixel in RGB order. */
    @JvmStatic
    external fun bitmapToRgb(bitmap: Bitmap, rgb: ByteArray)

    external fun copyNativeByteArray(pointer: Long, size: Int): Long

    external fun copyToJavaByteArray(pointer: Long, size: Int): ByteArray

    external fun freeNativeByteArray(pointer: Long)
}
