/*
 * Returns a new Canvas that draws into the overlay view's bitmap.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Canvas

internal class CanvasProvider(private val frame: FrostOverlayView) : () -> Canvas {

    override fun invoke(): Canvas = Canvas(frame.bitmap)
}
