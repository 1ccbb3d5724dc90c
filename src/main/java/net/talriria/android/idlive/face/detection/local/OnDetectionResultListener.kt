package net.talriria.android.idlive.face.detection.local

import net.talriria.android.idlive.face.detection.local.model.DetectionResult

/**
 * Listener that is called after the detection is complete for image.
 */
public fun interface OnDetectionResultListener {
    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed directly.
     */
    public fun onDetectionResult(detectionResult: DetectionResult)
}
