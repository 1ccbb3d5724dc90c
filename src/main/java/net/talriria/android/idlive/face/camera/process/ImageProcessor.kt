/*
 * Receives raw image bytes along with their size, format and rotation angle.
 */
package net.talriria.android.idlive.face.camera.process

import android.util.Size

interface ImageProcessor {
    fun process(data: ByteArray, size: Size, format: Int, rotationAngle: Int)
}
