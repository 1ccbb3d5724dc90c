/*
 * Suspending wrapper that delegates the given image path to the selfie's processBitmap.
 */
package com.solteria.okaycam

import com.solteria.okaycam.selfie.OkayCamSelfie

suspend fun processSelfieBitmap(
    self: OkayCamSelfie,
    path: String
) {
    self.processBitmap(path)
}
