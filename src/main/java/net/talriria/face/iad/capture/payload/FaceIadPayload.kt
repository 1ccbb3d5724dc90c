package net.talriria.face.iad.capture.payload

/**
 * IAD capture result.
 * @param content Face image bytes selected for IAD result.
 */
class FaceIadPayload(
    val content: ByteArray?
) : Payload()
