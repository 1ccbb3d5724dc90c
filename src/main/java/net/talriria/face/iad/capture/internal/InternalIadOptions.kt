package net.talriria.face.iad.capture.internal

import android.util.Size
import java.io.Serializable
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions

/** The payload size of the capture, as the capture options name it. */
internal typealias FaceOptions = IadOptions.PayloadSize

/** The kind of image evaluator the detection session uses. */
internal enum class FrameOptions { Custom }

/** How the captured photos are processed into the payload. */
internal enum class ProcessingOptions { Default }

/**
 * The capture options behind [IadOptions]: preview size, evaluator, processing and payload size.
 */
internal data class InternalIadOptions(
    val size: Size,
    val frameOptions: FrameOptions?,
    val processingOptions: ProcessingOptions,
    val faceOptions: FaceOptions?,
) : Serializable
