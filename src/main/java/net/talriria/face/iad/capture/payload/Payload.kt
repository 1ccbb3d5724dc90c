package net.talriria.face.iad.capture.payload

/**
 * Payload with IAD result.
 */
sealed class Payload
