/*
 * Invoking it makes the document photograph into the stored file, routing errors to
 * onCapturingFailed, with a follow-up resuming the same queue.
 */
package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc
import com.solteria.okaycam.config.OkayCamCaptureConfig
import java.io.File
import java.util.LinkedList

class DocFileCaptureLambda(val doc: OkayCamDoc, val file: File, val photos: LinkedList<OkayCamCaptureConfig>) : Function0<Unit> {
    override fun invoke() {
        doc.takePhoto(this.file, DocCaptureErrorReference(doc), DocPhotosRetryLambda(doc, photos))
    }
}
