/*
 * Sets the face detector license and probes whether one is in effect, turning every failure from
 * the detector library, license-related or not, into the capture module's LicenseException.
 */
package net.talriria.idlfdetection

import net.talriria.face.iad.capture.LicenseType

object InternalFaceDetectorLicense {

    /**
     * Used for errors that are not LicenseException, keeping only their message.
     */
    @Throws(net.talriria.face.iad.capture.LicenseException::class)
    private fun handleUnknownError(error: Throwable) {
        throw net.talriria.face.iad.capture.LicenseException(error.message, null)
    }

    @Throws(net.talriria.face.iad.capture.LicenseException::class)
    internal fun isLicensedSet() {
        // Probes the license by running a detection on a zero-filled RGB buffer sized width *
        // height * 3; both the detector and the image are closed by use.
        val result = runCatching {
            FaceDetector().use { detector ->
                Image(ByteArray(1120 * 1400 * 3), 1120, 1400).use { image ->
                    detector.detectFaces(image)
                }
            }
        }

        // Success returns silently; any failure is rethrown as the capture LicenseException.
        result
            .onFailure { error ->
                if (error is LicenseException) {
                    throw net.talriria.face.iad.capture.LicenseException(error.message, null)
                }
                handleUnknownError(error)
            }
    }

    @Throws(net.talriria.face.iad.capture.LicenseException::class)
    fun setLicense(license: String, licenseType: LicenseType) {

        when (licenseType) {
            // Only the FaceDetector license type reaches License.setLicense.
            LicenseType.FaceDetector -> {
                val result = runCatching {
                    License.setLicense(license)
                }

                result
                    .onFailure { error ->
                        if (error is LicenseException) {
                            throw net.talriria.face.iad.capture.LicenseException(error.message, null)
                        }
                        handleUnknownError(error)
                    }
            }

            else -> {
            }
        }
    }
}
