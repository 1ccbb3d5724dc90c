/*
 * Declares camera operations: open and close the camera, start and stop the preview, take a photo,
 * and check or set the image format. Callers can attach optional processors and listeners, and
 * closing works through AutoCloseable.
 */
package net.talriria.android.idlive.face.camera.controller

import net.talriria.android.idlive.face.camera.process.FrameProcessor
import net.talriria.android.idlive.face.camera.process.ImageProcessor

interface CameraController : AutoCloseable {
    var photoProcessor: ImageProcessor?
    var frameProcessor: FrameProcessor?
    var onCameraOpenedListener: OnCameraOpenedListener?
    var onCameraErrorListener: OnCameraErrorListener?
    fun openCamera()
    fun closeCamera()
    fun startPreview()
    fun stopPreview()
    fun takePhoto()
    val isCameraOpened: Boolean
    val isPreviewStarted: Boolean
    fun doesItSupport(imageFormat: Int): Boolean
    fun setImageFormat(imageFormat: Int)
}
