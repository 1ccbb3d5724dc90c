/*
 * Serves as takePhoto's error callback, passing each received exception unchanged to the wrapped
 * document.
 */
package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc

// Reference to OkayCamDoc.onCapturingFailed.
class DocCaptureErrorReference(val doc: OkayCamDoc) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        doc.onCapturingFailed(e)
    }
}
