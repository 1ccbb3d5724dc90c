/*
 * Runs each image through an optional JPEG face detector and maps the outcome to Yes, No or
 * Unknown. Detector failures go to the error listener instead of propagating. stateLock guards the
 * one-way closed flag. The separate listenerLock lets close drop the listener without racing an
 * error report in progress.
 */
package net.talriria.face.iad.capture.internal

import net.talriria.android.idlive.face.camera.images.Jpeg

/*
 * Holds necessary objects, maintains their lifecycle,
 * and provides capability to process images.
 */
internal class DetectionSession(
    private val jpegEncoder: PhotoConverter,
    jpegDetector: FaceDetectorProvider?,
    private var errorListener: DetectionErrorCallback?
) : AutoCloseable {

    /**
     * This field is typed as ImageEvaluator and cast back to FaceDetectorProvider wherever it is
     * used. When it is null, no detection runs and checkImage answers No.
     */
    private val jpegDetector: ImageEvaluator? = jpegDetector
    private var closed = false
    private val stateLock = Any()
    private val listenerLock = Any()

    override fun toString(): String =
        "${this::class.simpleName}(" +
                "jpegDetector=${jpegDetector}, " +
                "rgbDetector=${null}, " +
                "onDetectionErrorListener=${errorListener}, " +
                "imageEvaluatorType=${FrameOptions.Custom}" +
                "isClosed=${closed}" +
                ")"

    /**
     * Closed is checked only on entry, so a session closed during a call still finishes that call.
     */
    fun checkImage(image: TimestampedItem, imageInfo: ImageInfoWrapper): DetectionResult {
        synchronized(stateLock) {
            if (closed) {
                return DetectionResult.Unknown
            }
        }
        val startTime = System.currentTimeMillis()
        val error = runCatching {
            if (jpegDetector != null) {
                val photo = jpegEncoder.convert(image, imageInfo, 95)
                (jpegDetector as FaceDetectorProvider).detector.detect(
                    Jpeg(
                        photo.bytes,
                        photo.size,
                        ImageInfoAdapter(photo.metadata),
                        photo.timestamp,
                    )
                )
            }
        }.exceptionOrNull()
        // A failed conversion or detection skips the suitability query and reports Unknown.
        if (error != null) {
            reportError(error)
            return DetectionResult.Unknown
        }
        // A true answer gives Yes. False, or null when there is no detector, gives No.
        return runCatching {
            jpegDetector?.let { (it as FaceDetectorProvider).detector.isLastImageSuitableForCapturing() }
        }.fold(
            onSuccess = { result ->
                if (result == true) DetectionResult.Yes else DetectionResult.No
            },
            onFailure = { error ->
                reportError(error)
                DetectionResult.Unknown
            }
        )
    }

    /**
     * Closing is idempotent, and a closed session answers Unknown to every later check.
     */
    override fun close() = synchronized(stateLock) {
        if (!closed) {
            synchronized(listenerLock) {
                errorListener = null
            }
            closed = true
        }
    }

    private fun reportError(e: Throwable) {
        // A non-Exception throwable is rewrapped, keeping only its message.
        val error = e as? Exception ?: Exception(e.message)
        synchronized(listenerLock) {
            errorListener?.onDetectionError(error)
        }
    }
}
