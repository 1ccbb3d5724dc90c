package net.talriria.face.iad.capture.internal

import androidx.camera.core.ImageInfo

/**
 * The CameraX image info of a frame (rotation, timestamp), kept after the frame is closed.
 */
internal class ImageInfoWrapper(val info: ImageInfo) {
    val timestamp: Long
        get() = info.timestamp
}
