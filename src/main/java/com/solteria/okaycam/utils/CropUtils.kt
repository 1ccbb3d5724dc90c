/*
 * Post-processes captured photos: each one is decoded, optionally cropped to the camera overlay's
 * area, optionally scaled, and written to a new JPEG file. processBitmapIfNecessary stores the
 * context, config, overlay and screen size in fields, then runs processBitmap for each path in
 * turn on the IO dispatcher. processBitmap must therefore only be called after those fields are
 * set. Only the first photo gets a quality check, and its result is left in imageQualityStatus.
 */
package com.solteria.okaycam.utils

import android.content.Context
import android.graphics.Bitmap
import com.solteria.okaycam.CropRect
import com.solteria.okaycam.config.OkayCamConfig
import com.solteria.okaycam.imagequality.ImageQualityCheckerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class CropUtils {

    private lateinit var mConfig: OkayCamConfig
    private lateinit var mContext: Context
    private lateinit var mCameraOverlay: CameraOverlay
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Empty when the first photo passed every check, otherwise newline-separated messages. It is
     * not reset when the check is off, so an earlier value survives.
     */
    var imageQualityStatus = ""
    suspend fun processBitmapIfNecessary(
        mContext: Context,
        mConfig: OkayCamConfig,
        mCameraOverlay: CameraOverlay,
        screenHeight: Int,
        screenWidth: Int,
        photos: List<String>
    ): ArrayList<String> {
        this.mConfig = mConfig
        this.mContext = mContext
        this.mCameraOverlay = mCameraOverlay
        this.screenHeight = screenHeight
        this.screenWidth = screenWidth

        val bitmaps = withContext(Dispatchers.IO) {
            photos.mapIndexed { index, path ->
                processBitmap(path, index).second
            }
        }
        // Processed paths come first, then the originals: two inputs give [new0, new1, orig0,
        // orig1].
        return ArrayList(bitmaps + photos)
    }

    // Crops to the overlay area if enabled, scales, checks quality of the first photo and saves it to a new file
    internal fun processBitmap(path: String, index: Int): Pair<Int, String> {
        var bitmap: Bitmap = BitmapUtils.convertToBitmap(path)
        if (mConfig.crop) {
            val cropRect = if (mConfig.fullScreen) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                // Overlay coordinates are in screen pixels and are scaled to the bitmap. For
                // example, bTop 400 on a 2000 px tall screen with a 4000 px tall bitmap gives a
                // top of 800.
                val top = mCameraOverlay.bTop * bitmapHeight / screenHeight
                val height = mCameraOverlay.mRectF.height() * bitmapHeight / screenHeight
                val left = mCameraOverlay.bLeft * bitmapWidth / screenWidth
                val width = mCameraOverlay.mRectF.width() * bitmapWidth / screenWidth
                var marginY = mContext.dp(50f) * (bitmapHeight.toFloat() / screenHeight)
                val marginX = mContext.dp(50f) * (bitmapWidth.toFloat() / screenWidth)
                // Clamping keeps the upward extension from passing the bitmap's top edge, so the
                // crop's y never goes negative.
                if (marginY > top) {
                    marginY = top
                }
                // The width shrinks by the margin on both sides, while the height grows only
                // upward, so the bottom edge stays at the overlay's bottom.
                CropRect(
                    (left + marginX).roundToInt(),
                    (top - marginY).roundToInt(),
                    (width - 2 * marginX).roundToInt(),
                    (height + marginY).roundToInt()
                )
            } else {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                val top = mCameraOverlay.bTop * bitmapHeight / screenHeight
                val height = mCameraOverlay.mRectF.height() * bitmapHeight / screenHeight
                val left = mCameraOverlay.bLeft * bitmapWidth / screenWidth
                val width = mCameraOverlay.mRectF.width() * bitmapWidth / screenWidth
                var marginY = mContext.dp(50f) * (bitmapHeight.toFloat() / screenHeight)
                val marginX = mContext.dp(50f) * (bitmapWidth.toFloat() / screenWidth)
                if (marginY > top) {
                    marginY = top
                }
                // Unlike the full-screen case, the height grows by the margin at both the top and
                // the bottom.
                CropRect(
                    (left + marginX).roundToInt(),
                    (top - marginY).roundToInt(),
                    (width - 2 * marginX).roundToInt(),
                    (marginY * 2 + height).roundToInt()
                )
            }
            // createBitmap throws IllegalArgumentException if the rectangle reaches past the
            // bitmap, so the overlay and its margins must map inside it.
            bitmap = Bitmap.createBitmap(bitmap, cropRect.x, cropRect.y, cropRect.width, cropRect.height)
            Logger.log("cropped =>")
        }
        if (mConfig.width != null) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, mConfig.width!!)
        }
        if (index == 0) {
            if (mConfig.captureConfig.first.onImageQuality == true) {
                val checker = ImageQualityCheckerImpl()
                val blurred = checker.isBlurred(bitmap)
                val glarePresent = checker.isGlarePresent(bitmap)
                val overExposed = checker.isOverExposed(bitmap)
                val tooDark = checker.isTooDark(bitmap)
                imageQualityStatus = if (!blurred && !glarePresent && !overExposed && !tooDark) {
                    ""
                } else {
                    val builder = StringBuilder()
                    if (blurred) {
                        builder.append("Image is too blurry.\n")
                    }
                    if (glarePresent) {
                        builder.append("Too much glare.\n")
                    }
                    if (tooDark) {
                        builder.append("Image is too dark.\n")
                    }
                    if (overExposed) {
                        builder.append("Image is too bright.\n")
                    }
                    builder.toString().trim()
                }
            }
        }
        // With privateStorage false, the file goes directly into filesDir under a fresh
        // timestamped image name.
        val file = FileUtils.generateFile(mContext, privateStorage = false)
        BitmapUtils.saveBitmap(bitmap, file.absolutePath, mConfig.imageQuality)
        return Pair(index, file.absolutePath)
    }
}
