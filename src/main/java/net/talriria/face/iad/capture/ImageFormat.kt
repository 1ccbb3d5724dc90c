package net.talriria.face.iad.capture

/**
 * Encoding of the bytes of an [Image].
 */
enum class ImageFormat {
    JPEG,
}
