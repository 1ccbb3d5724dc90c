package com.solteria.okaycam

import com.solteria.okaycam.cam.OkayCamDoc
import kotlinx.coroutines.CoroutineScope

// The block OkayCamDoc launches once every photo of the queue is captured.
class ProcessDocImagesLambda(val context: OkayCamDoc) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = processDocImages(context)
}

// Processes the captured photos, then opens the image screen with the results.
suspend fun processDocImages(self: OkayCamDoc) {
    self.showProgress("Processing image ...", true)

    // Suspends here, so the progress indicator stays up until the processed list returns.
    val list = self.cropUtils.processBitmapIfNecessary(
        self,
        self.config,
        self.cameraOverlay,
        self.screenHeight,
        self.screenWidth,
        self.photoPaths
    )
    self.showProgress(show = false)
    self.gotoImageActivity(list)
}
