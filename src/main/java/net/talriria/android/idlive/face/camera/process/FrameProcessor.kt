/*
 * Receives a CameraX ImageProxy frame for an implementation to process.
 */
package net.talriria.android.idlive.face.camera.process

import androidx.camera.core.ImageProxy

interface FrameProcessor {
    fun process(imageProxy: ImageProxy)
}
