/*
 * Helpers that move images between files, Base64 text, Bitmaps and JPEG output. Failures in
 * convertToBase64 and saveBitmap are printed and turned into null or false rather than thrown.
 */
package com.solteria.okaycam.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.roundToInt

object BitmapUtils {

    fun convertToBase64(path: String): String?{
        try {
            val file = File(path)
            val fileInputStream = FileInputStream(file)
            // The buffer is sized from file.length() cast to Int and is filled by a single read
            // call. use closes the stream even if reading throws.
            val bytes = ByteArray(file.length().toInt())
            fileInputStream.use { it.read(bytes) }

            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        }catch (e: Exception){
            e.printStackTrace()
        }
        return null
    }

    fun convertToBitmap(path: String): Bitmap {
        val options = BitmapFactory.Options()
        // RGB_565 uses two bytes per pixel and has no alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        val bmh1 = BitmapFactory.decodeFile(path, options)

        return NewExifUtils.modifyOrientation(path, bmh1)
    }

    fun getDimension(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Reads only the header: no pixels are allocated, and the size comes back in outWidth and
        // outHeight.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        return Pair(options.outWidth, options.outHeight)
    }

    /**
     * Returns whether the whole image was written. Errors are printed, not thrown.
     */
    fun saveBitmap(bitmap: Bitmap, path: String, imageQuality: Float): Boolean {
        try {
            val fileOutputStream = FileOutputStream(path)
            return fileOutputStream.use {
                // Quality is a 0..1 fraction scaled to 0..100, e.g. 0.85 becomes 85.
                bitmap.compress(Bitmap.CompressFormat.JPEG, (imageQuality*100).toInt(), it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun scaleBitmap(bitmap: Bitmap, scaledWidth: Int): Bitmap {
        // Keeps the aspect ratio. For example, a 1000x750 bitmap scaled to width 400 gets ratio
        // 0.75 and height 300.
        val ratio = bitmap.height.toFloat()/bitmap.width

        val width = scaledWidth
        val height = (ratio*width).roundToInt()

        val scaledBm = Bitmap.createScaledBitmap(bitmap, width, height, true)
        Logger.log("scaled =>")

        return scaledBm
    }
}
