package net.talriria.face.iad.capture.internal

import android.graphics.Rect

/**
 * Obtains `Rect` for the `Bitmap` of the `frame`.
 */
internal class FrameRectProvider(private val frame: FrostOverlayView) : () -> Rect {
    /**
     * The rect covers the whole bitmap from the origin, not the view's own size.
     */
    override fun invoke(): Rect = Rect(0, 0, frame.bitmap.width, frame.bitmap.height)
}
