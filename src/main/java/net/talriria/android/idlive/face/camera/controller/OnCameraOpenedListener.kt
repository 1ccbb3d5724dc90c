package net.talriria.android.idlive.face.camera.controller

/**
 * Called when the camera was opened.
 */
interface OnCameraOpenedListener {
    fun onCameraOpened()
}
