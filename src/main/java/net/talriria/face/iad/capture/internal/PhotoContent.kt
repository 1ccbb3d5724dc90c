/*
 * Holds a photo's content as a byte array, kept by reference.
 */
package net.talriria.face.iad.capture.internal

internal class PhotoContent(
    val content: ByteArray
)
