package net.talriria.face.iad.capture

/**
 * Thrown when a licence is refused or was never set.
 */
class LicenseException(message: String?, cause: Throwable?) : Exception(message, cause)
