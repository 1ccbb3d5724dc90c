/*
 * Builds the CameraX ImageAnalysis use case for face frames, with its target resolution taken from
 * the preview size and the starting orientation.
 */
package net.talriria.face.iad.capture.internal

import android.util.Size
import androidx.camera.core.ImageAnalysis

internal fun createImageAnalysis(
    iadOptions: IadOptions2,
    initialOrientation: Orientation2
): ImageAnalysis {
    // Landscape swaps the preview dimensions, so a 480x640 preview gives a 640x480 target; other
    // orientations keep them.
    val resolution = if (initialOrientation == Orientation2.Landscape) {
        Size(
            iadOptions.previewSize.height,
            iadOptions.previewSize.width
        )
    } else {
        Size(
            iadOptions.previewSize.width,
            iadOptions.previewSize.height
        )
    }

    // The analyzer receives upright YUV frames, and stale frames are dropped while it is busy.
    return ImageAnalysis.Builder()
        .setTargetResolution(resolution)
        .setOutputImageRotationEnabled(true)
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
        .build()
}
