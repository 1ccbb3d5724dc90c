/*
 * Callback that receives the exception raised when detection fails.
 */
package net.talriria.android.idlive.face.camera.detection.result

interface OnDetectionErrorListener {
    fun onDetectionError(exception: Exception)
}
