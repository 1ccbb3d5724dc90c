/*
 * Stand-in for the camera SDK's native library (solteria-lib), which is not served; applied to every
 * Robolectric run by robolectric.properties. Its licence data are fresh random bytes on each call,
 * never stored or shown, so no key decrypts with them and every licence is refused. Robolectric
 * turns the library load into a no-op in the classes it shadows.
 */
package com.solteria.okaycam

import com.solteria.okaycam.security.LibChecker
import java.security.SecureRandom
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

private fun noLicenceData() = String(ByteArray(32).also { SecureRandom().nextBytes(it) }, Charsets.ISO_8859_1)

@Implements(BaseCameraActivity::class)
class NoNativeLicence : ShadowActivity() {
    @Implementation
    fun getLicense(): String = noLicenceData()
}

@Implements(LibChecker::class)
class NoNativeLibCheckerLicence {
    @Implementation
    fun getLicense(): String = noLicenceData()
}
