package net.talriria.face.iad.capture.internal

/**
 * Receives the errors of a detection session.
 */
internal interface DetectionErrorCallback {
    fun onDetectionError(exception: Exception)
}
