/*
 * Decodes each JPEG frame to RGB, runs the native face detector on it, and turns the raw result
 * into a DetectionResult carrying one short description and at most one optional check. detect is
 * the entry point, and internalDetect ranks problems in a fixed order: face count, mandatory
 * failed validations, the deprecated centering check, movement across recent frames, the client's
 * optional centering check, then the other enabled optional checks. Boxes from successive
 * single-face frames accumulate in the movement detector's ring buffer, so verdicts depend on
 * earlier calls. After close, detect, the suitability getter and assigning a non-null listener
 * throw IllegalStateException.
 */
package net.talriria.idlfdetection

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import kotlin.math.abs
import net.talriria.android.idlive.face.camera.images.Jpeg
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.detection.local.LocalFaceDetector
import net.talriria.android.idlive.face.detection.local.OnDetectionResultListener
import net.talriria.android.idlive.face.detection.local.model.DetectionResult
import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import net.talriria.face.iad.capture.NativeImageProcessor
import net.talriria.face.iad.capture.internal.FaceMovementDetector
import net.talriria.face.iad.capture.internal.FaceState
import net.talriria.facesdk.FaceParameters
import net.talriria.facesdk.KeyPoints

/**
 * Detects a face on [Jpeg] images and checks it against [options].
 */
internal class InternalFaceDetector : AutoCloseable {

    /**
     * Set once by close and never reset.
     */
    var isClosed = false
        private set
    /**
     * True only when the last detect returned Ok with no optional check; close resets it to false.
     */
    private var lastImageSuitable = false
    private val detector = FaceDetector()

    /**
     * Holds the faceStates ring buffer and the speed thresholds; it lives as long as this object,
     * so frames from earlier detect calls feed the movement check.
     */
    private val faceMovementDetector = FaceMovementDetector()

    var onDetectionResultListener: OnDetectionResultListener? = null
        set(value) {
            // Only non-null assignments are checked, which lets close clear the listener after
            // isClosed is already true.
            if (value != null) {
                assertNotClosed()
            }
            field = value
        }

    private val uiHandler = Handler(Looper.getMainLooper())

    val options: FaceDetectorOptions

    constructor(onDetectionResultListener: OnDetectionResultListener? = null) {
        options = FaceDetectorOptions.DEFAULT_FACE_DETECTION_OPTIONS
        this.onDetectionResultListener = onDetectionResultListener
    }

    constructor(
        onDetectionResultListener: OnDetectionResultListener? = null,
        faceDetectorOptions: FaceDetectorOptions
    ) {
        options = faceDetectorOptions
        this.onDetectionResultListener = onDetectionResultListener
    }

    private fun assertNotClosed() {
        check(!isClosed) { "You can't use the object because it is closed." }
    }

    /**
     * Returns width * height * 3 bytes in RGB order, e.g. 921600 bytes for a 640x480 frame; throws
     * IllegalStateException when BitmapFactory cannot decode the data.
     */
    private fun decodeJpegToRgbByteArray(jpeg: ByteArray): ByteArray {
        val start = System.currentTimeMillis()

        // Decoding jpeg to bitmap using Android built-in decoder
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
            ?: throw IllegalStateException("Can't decode jpeg data")

        val bitmapTime = System.currentTimeMillis()

        // Pixel array used commonly in image processing
        val rgbArrayLength = bitmap.width * bitmap.height * 3
        // The order is RGB
        val rgb = ByteBuffer.allocate(rgbArrayLength).array()

        // Getting rgb byte array using Native image processor
        NativeImageProcessor.bitmapToRgb(bitmap, rgb)

        // The pixels are already copied into rgb, so the bitmap's memory can be released before
        // returning.
        bitmap.recycle()

        return rgb
    }

    /**
     * Copies every detected face into the facesdk model without key points; the orientation is -1
     * when there are no faces, otherwise it comes from the first face.
     */
    private fun FaceDetectionResult.toPadDetectionResult(): net.talriria.facesdk.DetectionResult =
        net.talriria.facesdk.DetectionResult(
            faces
                .map {
                    FaceParameters(
                        KeyPoints(null),
                        net.talriria.facesdk.BoundingBox(
                            it.box.x,
                            it.box.y,
                            it.box.width,
                            it.box.height
                        ),
                        net.talriria.facesdk.HeadPose(
                            it.headPose.pitch,
                            it.headPose.yaw,
                            it.headPose.roll
                        ),
                        it.pupillaryDistance.toFloat(),
                        it.occlusion,
                        it.eyesClosed
                    )
                }
                .toTypedArray(),
            if (faces.isEmpty()) -1 else faces.first().orientation,
        )

    /**
     * Right and bottom edges are x + width and y + height, so a box at (10, 20) sized 100x50
     * becomes (10, 20, 110, 70).
     */
    private fun BoundingBox.toRectF(): RectF =
        RectF(x.toFloat(), y.toFloat(), x.toFloat() + width, y.toFloat() + height)

    private fun internalDetect(image: Image, imageWidth: Int, imageHeight: Int): DetectionResult {
        assertNotClosed()

        val startTime = System.currentTimeMillis()

        // The library's LicenseException is rethrown as the capture module's LicenseException with
        // the same message and no cause.
        val padDetectionResult = try {
            detector.detectFaces(image)
        } catch (e: LicenseException) {
            throw net.talriria.face.iad.capture.LicenseException(e.message, null)
        }
        val faces = padDetectionResult.faces

        val detectionResult = when {
            // In the no-face and many-face branches the ring buffer is left untouched.
            faces.isEmpty() -> {
                val result = padDetectionResult.toPadDetectionResult()
                DetectionResult(result, DetectionShortDescription.FaceNotFound, null)
            }

            faces.size > 1 -> {
                val result = padDetectionResult.toPadDetectionResult()
                DetectionResult(result, DetectionShortDescription.TooManyFaces, null)
            }

            else -> {
                val boundingBox = faces.first().box

                // Put current face state into faceMovementDetector ring buffer
                val faceStates = faceMovementDetector.faceStates
                val faceState = FaceState(boundingBox.toRectF(), System.currentTimeMillis())
                // Drop the oldest state to make room when the buffer is full
                if (faceStates.size == faceStates.capacity) {
                    faceStates.removeOldest()
                }
                check(faceStates.size != faceStates.capacity) { "ring buffer is full" }
                // Appends at the logical end, e.g. capacity 5, startIndex 3, size 4 writes slot (3
                // + 4) % 5 = 2.
                faceStates.buffer[(faceStates.startIndex + faceStates.size) % faceStates.capacity] = faceState
                faceStates.size = faceStates.size + 1

                // A mandatory failure outranks every later test, including movement.
                val firstMandatoryFaultCheck =
                    padDetectionResult
                        .failedValidations
                        .firstMandatoryCheck()

                when {
                    // There are mandatory validation issues
                    firstMandatoryFaultCheck != null -> {
                        val result = padDetectionResult.toPadDetectionResult()
                        // The non-null assertion assumes every mandatory check maps to a short
                        // description.
                        DetectionResult(result, firstMandatoryFaultCheck.toShortDescription()!!, null)
                    }

                    // The face is not centered (for backward compatibility)
                    options.deprecatedFaceIsNotCenteredCheckEnabled
                            && boundingBox.isFaceNotCentered(imageWidth, imageHeight) -> {
                        val result = padDetectionResult.toPadDetectionResult()
                        DetectionResult(result, DetectionShortDescription.FaceNotCentered, null)
                    }

                    else -> {
                        // Compares the speed of the face between neighbouring states;
                        // null while some of the states are missing
                        val movements: Boolean? = run {
                            // Any empty slot yields null, which the code below reports as
                            // Undefined.
                            if (faceStates.any { it == null }) {
                                return@run null
                            }
                            // Compares each state with the following one; reaching the last index
                            // without exceeding a threshold ends with false, and a single state
                            // gives false at once.
                            faceStates.forEachIndexed { index, state ->
                                if (index + 1 >= faceStates.size) {
                                    return@run false
                                }
                                val current = state!!
                                val next = faceStates[index + 1]!!
                                val currentCenter = PointF(current.faceBox.centerX(), current.faceBox.centerY())
                                val nextCenter = PointF(next.faceBox.centerX(), next.faceBox.centerY())
                                val dx = currentCenter.x - nextCenter.x
                                val dy = currentCenter.y - nextCenter.y
                                // Offsets are relative to the face size, so distance from the
                                // camera doesn't change the speed: a 20 px shift of a 200 px wide
                                // box is 0.1, and over 0.1 s that is 1.0 per second.
                                val relativeDx = dx / current.faceBox.width()
                                val relativeDy = dy / current.faceBox.height()
                                val widthRatio = current.faceBox.width() / next.faceBox.width()
                                // Averages the height and width ratios and subtracts 1, e.g.
                                // ratios 1.1 and 1.1 give a scale change of 0.1.
                                val scaleChange =
                                    (current.faceBox.height() / next.faceBox.height() + widthRatio) / 2 - 1
                                val seconds = (next.timestamp - current.timestamp) / 1000F
                                val horizontalSpeed = abs(relativeDx / seconds)
                                val verticalSpeed = abs(relativeDy / seconds)
                                val scaleSpeed = abs(scaleChange / seconds)
                                // Exceeding any one of the three thresholds is enough to call the
                                // face moving.
                                if (faceMovementDetector.horizontalSpeedThreshold < horizontalSpeed
                                    || faceMovementDetector.verticalSpeedThreshold < verticalSpeed
                                    || faceMovementDetector.scaleSpeedThreshold < scaleSpeed
                                ) {
                                    return@run true
                                }
                            }
                            false
                        }
                        // Ok appears only when the buffer holds no empty slot and no pair moved
                        // too fast; Undefined can still travel with an optional check below.
                        val shortDescription = when {
                            movements == true -> DetectionShortDescription.FaceMoving
                            movements == null -> DetectionShortDescription.Undefined
                            else -> DetectionShortDescription.Ok
                        }

                        when {
                            // The face is moving
                            movements == true -> {
                                val result = padDetectionResult.toPadDetectionResult()
                                DetectionResult(result, shortDescription, null)
                            }

                            // The client asked us to check if the face is centered
                            options.enabledOptionalChecks.contains(OptionalCheck.FaceNotCentered) &&
                                    boundingBox.isFaceNotCentered(imageWidth, imageHeight) -> {
                                val result = padDetectionResult.toPadDetectionResult()
                                DetectionResult(
                                    result,
                                    shortDescription,
                                    OptionalCheck.FaceNotCentered
                                )
                            }

                            else -> {
                                // Keeps only the optional checks the client enabled and prefers
                                // sunglasses over the others.
                                val firstEnabledFault =
                                    padDetectionResult.failedValidations.leaveOnlyEnabledOptionalChecks(
                                        options.enabledOptionalChecks
                                    ).sunglassesDetectedOrFirstOptionalCheck()
                                when {
                                    // There are optional faults enabled by the client
                                    firstEnabledFault != null -> {
                                        val result = padDetectionResult.toPadDetectionResult()
                                        val desc = firstEnabledFault.toOptionalCheck()
                                        DetectionResult(result, shortDescription, desc)
                                    }

                                    // No enabled optional faults
                                    else -> {
                                        val result = padDetectionResult.toPadDetectionResult()
                                        DetectionResult(result, shortDescription, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return detectionResult
    }

    /**
     * With a 1000 px wide image and a factor of 0.2, a box at x 100 with width 200 has its center
     * at 200, 300 px off the middle, which is beyond the 200 px allowed, so the face is not
     * centered.
     */
    private fun BoundingBox.isFaceNotCentered(imageWidth: Int, imageHeight: Int): Boolean {
        val centerX = x + width / 2F
        val centerY = y + height / 2F

        val imageWidthF = imageWidth.toFloat()
        val imageHeightF = imageHeight.toFloat()

        val dx = abs(centerX - imageWidthF / 2F)
        val dy = abs(centerY - imageHeightF / 2F)

        return dx > imageWidthF * options.faceNotCenteredCheckDeltaFactorX
                || dy > imageHeightF * options.faceNotCenteredCheckDeltaFactorY
    }

    /**
     * Repeated calls return early; the listener is cleared before the native detector is closed.
     */
    @Synchronized
    override fun close() {
        if (isClosed) {
            return
        }
        isClosed = true

        onDetectionResultListener = null
        lastImageSuitable = false
        detector.close()
    }

    @Synchronized
    fun detect(image: Jpeg): DetectionResult {
        val startTime = System.currentTimeMillis()

        val rgb: ByteArray = decodeJpegToRgbByteArray(image.content)

        val internalImage = Image(rgb, image.size.width, image.size.height)

        // use closes the native image even when internalDetect throws.
        val result = internalImage.use {
            internalDetect(it, image.size.width, image.size.height)
        }
        // Any optional check or any short description other than Ok makes the frame unsuitable.
        lastImageSuitable = result.optionalCheck == null && result.shortDescription == DetectionShortDescription.Ok

        onDetectionResultListener?.let {
            // The callback runs later on the main thread and re-reads the listener then, so a
            // close in between drops the notification; the caller still gets the result directly.
            uiHandler.post {
                onDetectionResultListener?.onDetectionResult(result)
            }
        }

        return result
    }

    /**
     * Synchronized with detect and close, so the flag is never read halfway through an update.
     */
    @get:Synchronized
    val isLastImageSuitableForCapturing: Boolean
        get() {
            check(!isClosed) { "Object is closed." }
            return lastImageSuitable
        }

    companion object {

        private val TAG = LocalFaceDetector::class.simpleName

        private const val FACES_THRESHOLD = 1
    }

}
