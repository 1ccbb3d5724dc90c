/*
 * Wraps a CameraX ImageProxy: planes and metadata are converted once at construction, while width,
 * height and format are read from the proxy on every access.
 */
package net.talriria.face.iad.capture.internal

import androidx.camera.core.ImageProxy

internal class ImageFrame(
    val imageProxy: ImageProxy
) {
    private val planes: Array<ImagePlaneHolder> = imageProxy.planes.map { ImagePlaneHolder(it) }.toTypedArray()
    val metadata: ImageInfoWrapper
    val width: Int
        get() = imageProxy.width
    val height: Int
        get() = imageProxy.height
    val format: Int
        get() = imageProxy.format

    init {
        metadata = imageProxy.imageInfo.toInternalImageInfo()
    }
}
