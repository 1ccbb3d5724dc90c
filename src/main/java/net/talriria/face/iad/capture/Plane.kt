package net.talriria.face.iad.capture

import java.nio.ByteBuffer

/**
 * One plane of an [Image]; an encoded image has a single plane with zero strides.
 */
class Plane(
    val rowStride: Int,
    val pixelStride: Int,
    val buffer: ByteBuffer,
)
