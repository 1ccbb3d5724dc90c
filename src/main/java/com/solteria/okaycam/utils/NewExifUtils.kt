/*
 * Reads the EXIF orientation tag of the image file at the path and redraws the decoded bitmap
 * through a matrix so that it shows upright. An orientation that needs no change returns the same
 * bitmap.
 */
package com.solteria.okaycam.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/**
 * Turns a decoded photo upright by the EXIF orientation of its file.
 */
object NewExifUtils {

    fun modifyOrientation(path: String, bitmap: Bitmap): Bitmap {
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            // If the file can't be read or has no EXIF data, the orientation counts as normal, so
            // the bitmap comes back unchanged instead of the call failing.
            ExifInterface.ORIENTATION_NORMAL
        }
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1f, -1f)
            // The scale is posted after the rotation, so the image turns by 90 degrees first and
            // is then mirrored left to right.
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.postRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.postRotate(270f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        // A 90 or 270 degree turn swaps the dimensions, so a 400x300 input gives a 300x400 result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
