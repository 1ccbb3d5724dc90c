package net.talriria.face.iad.capture

/**
 * What the capture activity took: the selfie image.
 */
class CapturedFaceIadData(
    val selfie: Image,
)
