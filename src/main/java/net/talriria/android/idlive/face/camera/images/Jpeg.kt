package net.talriria.android.idlive.face.camera.images

import android.util.Size
import androidx.camera.core.ImageInfo

/**
 * A JPEG-encoded camera image with its size, image info (rotation) and timestamp.
 */
class Jpeg(
    val content: ByteArray,
    val size: Size,
    val imageInfo: ImageInfo,
    val timestamp: Long,
)
