/*
 * Checks the list extensions that choose which failed Validation a client sees.
 * firstMandatoryCheck skips optional failures, and toShortDescription names the one it finds.
 * leaveOnlyEnabledOptionalChecks keeps only the optional failures the client enabled.
 * sunglassesDetectedOrFirstOptionalCheck prefers sunglasses over the first remaining entry.
 */
package net.talriria.idlfdetection

import net.talriria.android.idlive.face.detection.model.DetectionShortDescription
import net.talriria.android.idlive.face.detection.model.OptionalCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * How the detector's failed validations become the result a client sees.
 */
class ValidationExtensionsTest {

    @Test
    fun mandatoryFailureGivesItsDescription() {
        val failed = listOf(Validation.EYES_CLOSED, Validation.SMALL_PUPILLARY_DISTANCE, Validation.FACE_OCCLUDED)
        val first = failed.firstMandatoryCheck()
        // EYES_CLOSED is passed over as optional, so SMALL_PUPILLARY_DISTANCE is the first
        // mandatory failure, ahead of FACE_OCCLUDED.
        assertEquals(Validation.SMALL_PUPILLARY_DISTANCE, first)
        assertEquals(DetectionShortDescription.FaceTooSmall, first!!.toShortDescription())
        // A list holding only optional failures has no mandatory one and gives null.
        assertNull(listOf(Validation.EYES_CLOSED).firstMandatoryCheck())
    }

    @Test
    fun onlyEnabledOptionalChecksCountAndSunglassesWin() {
        val failed = listOf(Validation.FACE_CROPPED, Validation.EYES_CLOSED, Validation.MOUTH_OPEN, Validation.SUNGLASSES_DETECTED)

        val enabled = failed.leaveOnlyEnabledOptionalChecks(listOf(OptionalCheck.MouthOpen, OptionalCheck.EyesClosed))
        // FACE_CROPPED and the unenabled sunglasses are dropped, and the order of the failures
        // wins over the order of the enabled list.
        assertEquals(listOf(Validation.EYES_CLOSED, Validation.MOUTH_OPEN), enabled)
        assertEquals(Validation.EYES_CLOSED, enabled.sunglassesDetectedOrFirstOptionalCheck())
        // On the unfiltered list, sunglasses is chosen even though it comes last.
        assertEquals(Validation.SUNGLASSES_DETECTED, failed.sunglassesDetectedOrFirstOptionalCheck())
    }
}
