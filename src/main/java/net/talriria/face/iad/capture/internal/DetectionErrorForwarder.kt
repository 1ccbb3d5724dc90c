/*
 * Adapts an OnDetectionErrorListener to DetectionErrorCallback by passing each reported exception
 * straight through to the wrapped listener.
 */
package net.talriria.face.iad.capture.internal

import net.talriria.android.idlive.face.camera.detection.result.OnDetectionErrorListener

/** @exclude */
internal class DetectionErrorForwarder(private val errorListener: OnDetectionErrorListener) : DetectionErrorCallback {
    override fun onDetectionError(exception: Exception) {
        errorListener.onDetectionError(exception)
    }
}
