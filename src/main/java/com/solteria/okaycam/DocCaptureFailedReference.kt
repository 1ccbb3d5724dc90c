/*
 * Wraps a document as an exception callback; invoking it forwards the exception unchanged and
 * returns nothing.
 */
package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc

// Reference to OkayCamDoc.onCapturingFailed.
class DocCaptureFailedReference(val doc: OkayCamDoc) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        doc.onCapturingFailed(e)
    }
}
