/*
 * Checks the licence gate of the face capture. License.setLicense throws LicenseException for
 * every text tried here. FaceIadActivity, launched through FaceIadActivityContract, finishes at
 * once with RESULT_CANCELED, and the contract turns its result into an Error carrying that
 * exception. A result with no intent parses as Canceled. Every intent passes through delivered, so
 * extras are marshalled as the system would deliver them.
 */
package net.talriria.face.iad.capture

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import net.talriria.android.idlive.face.detection.local.FaceDetectorOptions
import net.talriria.android.idlive.face.iad.camera.controller.IadOptions
import net.talriria.face.iad.capture.activity.FaceIadActivity
import net.talriria.face.iad.capture.activity.FaceIadActivityContract
import net.talriria.face.iad.capture.activity.FaceIadActivityOptions
import net.talriria.face.iad.capture.activity.UseCaseActivityResultStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The capture begins behind the licence: without the vendor's native library no licence text is
 * accepted, and the activity answers with an error.
 */
@RunWith(RobolectricTestRunner::class)
class FaceIadActivityTest {

    /**
     * The payload size is Normal, and the detector options are created with the flag true.
     */
    private val contract = FaceIadActivityContract()
    private val options = FaceIadActivityOptions(
        IadOptions.createIadOptions(IadOptions.PayloadSize.Normal),
        FaceDetectorOptions.createFaceDetectorOptions(true),
    )

    /** What the system hands back to the caller: the result intent, marshalled. */
    private fun delivered(intent: Intent): Intent {
        // The intent is written, rewound and read back; the class loader lets the SDK's parcelable
        // extras be unmarshalled later.
        val parcel = Parcel.obtain()
        try {
            intent.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel).also {
                it.setExtrasClassLoader(FaceIadActivity::class.java.classLoader)
            }
        } finally {
            // Recycling sits in finally so the parcel is returned even when reading throws.
            parcel.recycle()
        }
    }

    @Test
    fun setLicenseRefusesEveryText() {
        for (text in listOf("", "any-licence-text")) {
            // Both an empty and a non-empty text must throw.
            assertThrows(LicenseException::class.java) { License.setLicense(text, LicenseType.FaceDetector) }
        }
    }

    @Test
    fun activityWithoutLicenceEndsWithErrorThroughContract() {
        val intent = delivered(contract.createIntent(RuntimeEnvironment.getApplication(), options))
        // Only onCreate runs, so the activity must have finished within it.
        val activity = Robolectric.buildActivity(FaceIadActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
        // The result intent is marshalled too, so the LicenseException has to survive the parcel.
        val result = contract.parseResult(shadow.resultCode, delivered(shadow.resultIntent))
        assertEquals(UseCaseActivityResultStatus.Error, result.status)
        assertTrue(result.error is LicenseException)
    }

    @Test
    fun resultWithoutIntentIsCanceled() {
        // A null intent yields Canceled without needing any extras.
        assertEquals(UseCaseActivityResultStatus.Canceled, contract.parseResult(Activity.RESULT_CANCELED, null).status)
    }
}
