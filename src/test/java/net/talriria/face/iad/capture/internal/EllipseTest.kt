/*
 * Checks that Ellipse keeps its size and eccentricity in step and rejects values out of range.
 * EllipseView measures to fit the ellipse inside its space and reports the bounds through
 * onEllipseBounds. FrostOverlayView covers the view with a half-transparent frost and leaves clear
 * whatever its onDrawListener draws. Both views are built on a FaceIadActivity that has only been
 * created.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View.MeasureSpec
import net.talriria.face.iad.capture.activity.FaceIadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The face ellipse: its shape rules, where the view puts it and the frost around it.
 */
@RunWith(RobolectricTestRunner::class)
class EllipseTest {

    @Test
    fun sizeAndEccentricityFollowEachOther() {
        val ellipse = Ellipse(1.0, 0.0)
        ellipse.setSize(5.0, 3.0)
        // Width 5 and height 3 give sqrt(1 − (3/5)²) = sqrt(0.64) = 0.8.
        assertEquals(0.8, ellipse.eccentricity, 1e-9)

        ellipse.setSize(1.0, 1.0)
        // Eccentricity 0.6 keeps the width at 1 and makes the height 1 / sqrt(1 − 0.36) = 1 / 0.8
        // = 1.25.
        ellipse.setOrientation(Orientation.Horizontal, 0.6)
        assertEquals(1.0, ellipse.width, 1e-9)
        assertEquals(1.25, ellipse.height, 1e-9)

        // A zero side and an eccentricity above 1 are both refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { ellipse.setSize(0.0, 1.0) }
        assertThrows(IllegalArgumentException::class.java) { ellipse.updateEccentricity(1.5) }
    }

    @Test
    fun viewFitsTheEllipseInsideAndCentresIt() {
        val activity = Robolectric.buildActivity(FaceIadActivity::class.java).create().get()
        val view = EllipseView(activity)
        var reported: RectF? = null
        view.onEllipseBounds = { bounds, _ -> reported = bounds }
        view.eccentricity = 0.6

        val spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        // Measuring alone, with no layout, is enough to fire onEllipseBounds.
        view.measure(spec, spec)

        // Fitted to the width it would be 1250 tall, so it is refitted to the height: 800 x 1000,
        // inset by half the 3 px stroke.
        assertEquals(RectF(101.5f, 1.5f, 898.5f, 998.5f), reported)
        // The view's setter refuses a negative eccentricity.
        assertThrows(IllegalArgumentException::class.java) { view.eccentricity = -0.1 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun frostCoversAllButWhatTheListenerDrawsFromTheFirstDraw() {
        val activity = Robolectric.buildActivity(FaceIadActivity::class.java).create().get()
        val view = FrostOverlayView(activity)
        view.layout(0, 0, 10, 10)
        // The listener paints the left half with a default Paint.
        view.onDrawListener = { canvas -> canvas.drawRect(0f, 0f, 5f, 10f, Paint()) }
        val shown = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shown))

        // The listener's drawing cuts the frost away, so a pixel inside it is fully transparent.
        assertEquals(0, Color.alpha(shown.getPixel(2, 5)))
        // Outside the listener's shape the frost shows at alpha 127, from the very first draw.
        assertEquals(127, Color.alpha(shown.getPixel(7, 5)))
    }
}
