package net.talriria.face.iad.capture.activity

/**
 * How the capture activity ended.
 */
enum class UseCaseActivityResultStatus {
    Ok,
    Canceled,
    Error,
}
