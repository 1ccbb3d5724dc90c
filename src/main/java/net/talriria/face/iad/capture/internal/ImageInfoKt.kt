/*
 * Wraps a CameraX ImageInfo in an ImageInfoWrapper for internal use.
 */
package net.talriria.face.iad.capture.internal

import androidx.camera.core.ImageInfo

internal fun ImageInfo.toInternalImageInfo(): ImageInfoWrapper {
    return ImageInfoWrapper(this)
}
