package net.talriria.face.iad.capture

/**
 * The component a licence text is meant for.
 */
enum class LicenseType {
    FaceDetector,
}
