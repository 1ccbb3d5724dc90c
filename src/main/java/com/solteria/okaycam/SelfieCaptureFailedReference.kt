/*
 * Lets the selfie's failure handler travel as a function value; each call forwards the exception
 * unchanged.
 */
package com.solteria.okaycam

import com.solteria.okaycam.selfie.OkayCamSelfie

// Reference to OkayCamSelfie.onCaptureFailed.
class SelfieCaptureFailedReference(val selfie: OkayCamSelfie) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        selfie.onCaptureFailed(e)
    }
}
