/*
 * Keeps the given string as value; the payloadSize argument is accepted but not stored.
 */
package net.talriria.face.iad.capture.internal

internal class PayloadHolder(payloadSize: FaceOptions, value: String) {
    val value: String = value
}
