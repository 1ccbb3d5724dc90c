/*
 * Callback that receives the exception when a camera operation fails.
 */
package net.talriria.android.idlive.face.camera.controller

interface OnCameraErrorListener {
    fun onCameraError(error: Exception)
}
