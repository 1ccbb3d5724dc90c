package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc
import com.solteria.okaycam.config.OkayCamCaptureConfig
import java.util.LinkedList

/**
 * Given to takePhoto as its follow-up, resuming the same photo queue.
 */
class DocPhotosRetryLambda(val doc: OkayCamDoc, val photos: LinkedList<OkayCamCaptureConfig>) : Function0<Unit> {
    override fun invoke() {
        doc.processCaptureQueue(photos)
    }

}
