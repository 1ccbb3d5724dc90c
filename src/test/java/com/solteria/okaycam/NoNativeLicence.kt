package com.solteria.okaycam

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/**
 * Test stand-in for the vendor's native library (solteria-lib), which is not served: it holds no
 * licence data, so every licence is refused. Robolectric turns the library load into a no-op in
 * the instrumented package com.solteria.okaycam.
 */
@Implements(BaseCameraActivity::class)
class NoNativeLicence : ShadowActivity() {
    @Implementation
    fun getLicense(): String = ""
}
