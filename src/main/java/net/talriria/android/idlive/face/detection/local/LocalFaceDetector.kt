package net.talriria.android.idlive.face.detection.local

import android.content.Context
import net.talriria.android.idlive.face.camera.images.Jpeg
import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector
import net.talriria.android.idlive.face.detection.local.model.DetectionResult
import net.talriria.idlfdetection.InternalFaceDetector

/**
 * Local detector of face images.
 *
 * @see AutocaptureFaceDetector
 * @see Jpeg
 * @see DetectionResult
 */
public class LocalFaceDetector : AutocaptureFaceDetector<Jpeg, DetectionResult>, AutoCloseable {
    /**
     * Every public call is forwarded to this single instance, which also holds the listener.
     */
    private val internalDetector: InternalFaceDetector

    /**
     * Creates [LocalFaceDetector] with default [FaceDetectorOptions] and optional [OnDetectionResultListener].
     *
     * @see FaceDetectorOptions
     * @see OnDetectionResultListener
     */
    public constructor(
        context: Context,
        onDetectionResultListener: OnDetectionResultListener? = null,
    ) {
        // Both constructors pass the listener straight through, so a null listener means results
        // come only from detect's return value.
        internalDetector = InternalFaceDetector(
            onDetectionResultListener,
            FaceDetectorOptions.DEFAULT_FACE_DETECTION_OPTIONS,
        )
    }

    /**
     * Creates [LocalFaceDetector] with specified [FaceDetectorOptions] and optional [OnDetectionResultListener].
     *
     * @see FaceDetectorOptions
     * @see OnDetectionResultListener
     */
    public constructor(
        context: Context,
        faceDetectorOptions: FaceDetectorOptions,
        onDetectionResultListener: OnDetectionResultListener? = null,
    ) {
        internalDetector = InternalFaceDetector(onDetectionResultListener, faceDetectorOptions)
    }

    /**
     * Optional listener provider. Use listener to asynchronously get results of detection.
     *
     * @see DetectionResult
     * @see OnDetectionResultListener
     */
    public var onDetectionResultListener: OnDetectionResultListener?
        get() = internalDetector.onDetectionResultListener
        set(value) {
            // This setter is not synchronized, unlike detect, close and the suitability check, so
            // it does not wait for a running detection.
            internalDetector.onDetectionResultListener = value
        }

    /**
     * Flag indicating that last image is suitable for capturing.
     *
     * Can be used in autocapture mode.
     */
    @Synchronized
    public override fun isLastImageSuitableForCapturing(): Boolean {
        return internalDetector.isLastImageSuitableForCapturing
    }

    /**
     * Detects faces on [image].
     *
     * @param image JPEG image.
     * @return the result of detection.
     * @see DetectionResult
     */
    @Synchronized
    public override fun detect(image: Jpeg): DetectionResult {
        // detect, close and isLastImageSuitableForCapturing all lock this instance, so on one
        // detector they never overlap each other.
        return internalDetector.detect(image)
    }

    /**
     * Destroys the object and releases handlers of [LocalFaceDetector].
     *
     * Important: destroyed objects cant be reused.
     */
    @Synchronized
    override fun close() {
        internalDetector.close()
    }

    /**
     * Always false; the closed state is not tracked here.
     */
    public val isClosed: Boolean
        get() = false
}
