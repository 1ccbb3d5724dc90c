/*
 * Invoking it hands the stored capture-config queue to processCaptureQueue, exactly as
 * DocPhotosRetryLambda does for takePhoto's follow-up.
 */
package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc
import com.solteria.okaycam.config.OkayCamCaptureConfig
import java.util.LinkedList

class DocPhotosLambda(val doc: OkayCamDoc, val photos: LinkedList<OkayCamCaptureConfig>) : Function0<Unit> {
    override fun invoke() {
        doc.processCaptureQueue(photos)
    }

}
