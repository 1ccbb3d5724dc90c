package net.talriria.face.iad.capture

/**
 * An image captured by the SDK: its planes, format, size, capture time and rotation.
 */
class Image(
    val planes: List<Plane>,
    val format: ImageFormat,
    val height: Int,
    val width: Int,
    val timestamp: Long,
    val rotationDegrees: Int,
)
