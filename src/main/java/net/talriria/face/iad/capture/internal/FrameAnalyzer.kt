/*
 * Hands each camera frame, wrapped, to the capture controller and then to any image processor
 * before closing it.
 */
package net.talriria.face.iad.capture.internal

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Provides [ImageProxy] to the [CameraBinder.captureController] and [CameraBinder.imageAnalyzer].
 */
internal class FrameAnalyzer(private val owner: CameraBinder) : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        owner.captureController.onImage(ImageFrame(image))
        owner.imageAnalyzer?.processor?.process(image)
        FullFrameLatencyMessage()
        // CameraX delivers no further analysis frames until this proxy is closed; any failure
        // while closing is swallowed.
        runCatching { image.close() }
    }
}
