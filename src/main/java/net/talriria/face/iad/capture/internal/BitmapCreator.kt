/*
 * Each call allocates a new ARGB_8888 bitmap matching the overlay view's current width and height.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Bitmap

/**
 * Constructor of `Bitmap`
 */
internal class BitmapCreator(private val frame: FrostOverlayView) : () -> Bitmap {
    override fun invoke(): Bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
}
