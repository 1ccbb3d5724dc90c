/*
 * Wraps each raw camera frame as a single-plane Image and stores it in the shared reference that
 * ActivityBundleProcessor later reads. Each call replaces the previous capture.
 */
package net.talriria.face.iad.capture.internal

import android.util.Size
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import net.talriria.android.idlive.face.camera.process.ImageProcessor
import net.talriria.face.iad.capture.CapturedFaceIadData
import net.talriria.face.iad.capture.Image
import net.talriria.face.iad.capture.ImageFormat
import net.talriria.face.iad.capture.Plane

internal class ImageCaptureProcessor(
    private val resultRef: Ref.ObjectRef<CapturedFaceIadData?>
) : ImageProcessor {
    override fun process(data: ByteArray, size: Size, format: Int, rotationDegrees: Int) {
        // Both branches build the same single plane. ByteBuffer.wrap shares the caller's array
        // instead of copying it.
        val planes = when (format) {
            android.graphics.ImageFormat.JPEG -> {
                val byteBuffer = ByteBuffer.wrap(data)
                listOf(
                    Plane(0, 0, byteBuffer),
                )
            }

            else -> {
                val byteBuffer = ByteBuffer.wrap(data)
                listOf(
                    Plane(0, 0, byteBuffer)
                )
            }
        }
        val image = Image(
            planes,
            when (format) {
                android.graphics.ImageFormat.JPEG -> ImageFormat.JPEG
                else -> ImageFormat.JPEG
            },
            size.height,
            size.width,
            System.currentTimeMillis(),
            rotationDegrees
        )
        resultRef.element =
            CapturedFaceIadData(
                image
            )
    }
}
