package com.solteria.okaycam.imagequality

import android.graphics.Bitmap

/**
 * Every check returns false without reading the bitmap, so any caller treats each image as passing
 * all checks.
 */
class ImageQualityCheckerImpl : ImageQualityChecker {
    override fun isGlarePresent(bitmap: Bitmap): Boolean {
        // False to indicate no glare found
        return false
    }

    override fun isOverExposed(bitmap: Bitmap): Boolean {
        // False to indicate no overexposure found
        return false
    }

    override fun isTooDark(bitmap: Bitmap): Boolean {
        // False to indicate image is not too dark
        return false
    }

    override fun isBlurred(bitmap: Bitmap): Boolean {
        // False to indicate no blur found
        return false
    }
}
