package net.talriria.face.iad.capture

import net.talriria.idlfdetection.InternalFaceDetectorLicense

/**
 * Sets the licence of the face SDK. Must be called before the capture activity is launched.
 */
object License {
    @JvmStatic
    @Throws(LicenseException::class)
    fun setLicense(license: String, licenseType: LicenseType) {
        InternalFaceDetectorLicense.setLicense(license, licenseType)
    }
}
