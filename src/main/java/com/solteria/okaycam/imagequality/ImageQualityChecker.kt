/*
 * Declares four yes/no checks for glare, overexposure, darkness and blur on a bitmap.
 */
package com.solteria.okaycam.imagequality

import android.graphics.Bitmap

interface ImageQualityChecker {
    fun isGlarePresent(bitmap: Bitmap): Boolean
    fun isOverExposed(bitmap: Bitmap): Boolean
    fun isTooDark(bitmap: Bitmap): Boolean
    fun isBlurred(bitmap: Bitmap): Boolean
}
