package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc

// Processes the captured photos, then opens the image screen with the results.
suspend fun processDocImages(self: OkayCamDoc) {
    self.showProgress("Processing image ...", true)

    // Suspends here, so the progress indicator stays up until the processed list returns.
    val list = self.cropUtils.processBitmapIfNecessary(
        self,
        self.mConfig,
        self.camOverlay,
        self.screenHeight,
        self.screenWidth,
        self.mPhotos
    )
    self.showProgress(show = false)
    self.gotoImageActivity(list)
}
