/*
 * Round-trips the face capture's options and results through intents marshalled by a Parcel.
 * Options go through contract.createIntent and come back under EXTRA_OPTIONS inside an
 * ActivityOptionsParcel. Results go through FaceIadActivity.createResultIntent and are read by
 * contract.parseResult. The OK case first points CaptureFileCache.contextRef at the application,
 * then checks the selfie bytes, image fields and payload. The error cases check that the error's
 * type and message survive, even when the payload content is null.
 */
package net.talriria.face.iad.capture.internal

import android.content.Intent
import android.os.Parcel
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions
import net.talriria.face.iad.capture.CapturedFaceIadData
import net.talriria.face.iad.capture.Image
import net.talriria.face.iad.capture.ImageFormat
import net.talriria.face.iad.capture.Plane
import net.talriria.face.iad.capture.activity.FaceIadActivity
import net.talriria.face.iad.capture.activity.FaceIadActivityContract
import net.talriria.face.iad.capture.activity.FaceIadActivityOptions
import net.talriria.face.iad.capture.activity.FaceIadActivityResult
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus
import net.talriria.face.iad.capture.payload.FaceIadPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Options and results cross process borders as parcels; what goes in must come out.
 */
@RunWith(RobolectricTestRunner::class)
class FaceIadParcelsTest {

    private val contract = FaceIadActivityContract()

    /**
     * Writes the intent, rewinds and reads it back, and recycles the parcel in finally; the class
     * loader lets the SDK's extras unmarshal.
     */
    private fun marshalled(intent: Intent): Intent {
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel).also {
                it.setExtrasClassLoader(FaceIadActivity::class.java.classLoader)
            }
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun launchOptionsSurviveTheIntent() {
        // The two optional checks come back in this same order.
        val detectorOptions = FaceDetectorOptions.createFaceDetectorOptions(
            listOf(OptionalCheck.EyesClosed, OptionalCheck.SunglassesDetected)
        )
        val input = FaceIadActivityOptions(IadOptions.createIadOptions(IadOptions.PayloadSize.Normal), detectorOptions)
        val intent = marshalled(contract.createIntent(RuntimeEnvironment.getApplication(), input))

        // Uses the untyped getParcelableExtra overload, which newer SDKs mark deprecated.
        @Suppress("DEPRECATION")
        val options = intent.getParcelableExtra<ActivityOptionsParcel>(FaceIadActivity.EXTRA_OPTIONS)?.options
        assertNotNull(options)
        val internal = options!!.iadOptions.internalIadOptions
        assertEquals(IadOptions.PayloadSize.Normal, internal.faceOptions)
        // The Normal payload size gives a width of 640 after the round trip.
        assertEquals(640, internal.size.width)
        assertEquals(listOf(OptionalCheck.EyesClosed, OptionalCheck.SunglassesDetected),
            options.faceDetectorOptions.enabledOptionalChecks.toList())
        // The detector's default X delta factor of 0.075 survives the parcel.
        assertEquals(0.075f, options.faceDetectorOptions.faceNotCenteredCheckDeltaFactorX)
    }

    @Test
    fun okResultKeepsSelfieAndPayload() {
        // The cache holds the application only through a WeakReference.
        CaptureFileCache.contextRef = WeakReference(RuntimeEnvironment.getApplication())
        val jpeg = byteArrayOf(-1, -40, 1, 2, 3, -1, -39)
        // The Image arguments run planes, format, height 480, width 640, timestamp 42 and rotation
        // 270, as the assertion below reads them back.
        val selfie = Image(listOf(Plane(0, 0, ByteBuffer.wrap(jpeg))), ImageFormat.JPEG, 480, 640, 42L, 270)
        val bundle = byteArrayOf(9, 8, 7)
        val sent = FaceIadActivityResult(UseCaseActivityResultStatus.Ok, CapturedFaceIadData(selfie), FaceIadPayload(bundle), null)

        // -1 is Activity.RESULT_OK.
        val result = contract.parseResult(-1, marshalled(FaceIadActivity.createResultIntent(sent)))

        assertEquals(UseCaseActivityResultStatus.Ok, result.status)
        assertArrayEquals(bundle, result.payload!!.content)
        val image = result.capturedData!!.selfie
        val buffer = image.planes.single().buffer
        // Copies the buffer's remaining bytes out so they can be compared with the bytes sent.
        assertArrayEquals(jpeg, ByteArray(buffer.remaining()).also { buffer.get(it) })
        assertEquals(listOf(ImageFormat.JPEG, 480, 640, 42L, 270),
            listOf(image.format, image.height, image.width, image.timestamp, image.rotationDegrees))
    }

    @Test
    fun errorResultKeepsTheError() {
        val sent = FaceIadActivityResult(UseCaseActivityResultStatus.Error, null, null, IllegalStateException("camera lost"))

        // 0 is Activity.RESULT_CANCELED; the Error status and its exception still come through.
        val result = contract.parseResult(0, marshalled(FaceIadActivity.createResultIntent(sent)))

        assertEquals(UseCaseActivityResultStatus.Error, result.status)
        assertTrue(result.error is IllegalStateException)
        assertEquals("camera lost", result.error!!.message)

        // A payload whose content is null still leaves the error intact, and the content comes
        // back null.
        val withoutContent = contract.parseResult(0, marshalled(FaceIadActivity.createResultIntent(sent.copy(payload = FaceIadPayload(null)))))
        assertEquals("camera lost", withoutContent.error!!.message)
        assertEquals(null, withoutContent.payload?.content)
    }
}
