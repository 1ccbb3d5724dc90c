/*
 * Draws a stroked oval centred in the view and reports its bounds to a listener. onMeasure sizes
 * the Ellipse helper to the view, shrinks it when it is too tall, insets it by half the stroke and
 * stores the result. onDraw only draws those stored bounds. Changing eccentricity or stroke width
 * requests a new layout, which recomputes the bounds.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import net.talriria.face.iad.capture.activity.FaceIadActivity
import kotlin.math.pow
import kotlin.math.sqrt

internal class EllipseView(
    context: FaceIadActivity,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    var onEllipseBounds: EllipseBoundsListener? = null
        set(value) {
            field = value
            // A newly set listener gets the current bounds at once if the view was already
            // measured, with the stroke width converted to pixels.
            ellipseBounds?.let { v ->
                value?.onEllipseBounds(v, (strokeWidth * resources.displayMetrics.density).toInt())
            }
        }

    private var ellipseBounds: RectF? = null

    /**
     * Set the eccentricity of the ellipse (as measured from the major and
     * minor axes), between 0.0 and 1.0.
     */
    var eccentricity: Double = 0.0
        set(value) {
            require(value in 0.0..1.0)
            field = value
            requestLayout()
        }

    private val ellipseShape: Ellipse = LorentzFactors.create(eccentricity)

    var strokeColor: Int = Color.RED
        set(value) {
            field = value
            strokePaint.color = value
            invalidate()
        }

    /**
     * Set the stroke width of the ellipse in dp.
     *
     * It also requests a new layout, which adjusts the ellipse bounds.
     */
    var strokeWidth: Int = 3
        set(value) {
            require(value >= 0)
            field = value
            // Converts dp to pixels and truncates the result; for example, 3 dp at density 2.625
            // gives 7 px.
            strokePaint.strokeWidth = (value * resources.displayMetrics.density).toInt().toFloat()
            requestLayout()
        }

    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = strokeColor
        strokeWidth = (this@EllipseView.strokeWidth * resources.displayMetrics.density).toInt().toFloat()
    }

    constructor(activity: FaceIadActivity) : this(activity, null)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ellipseBounds?.let {
            canvas.drawOval(it, strokePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)

        // Nothing to lay out until both dimensions are known.
        if (w == 0 || h == 0) return

        ellipseShape.setSize(w.toDouble(), h.toDouble())
        ellipseShape.setOrientation(Orientation.Horizontal, eccentricity)

        // If the shape at full width is taller than the view, it is rebuilt with height h and
        // width sqrt(h²(1−e²)). For h = 1000 and e = 0.6 the width is 800. When e is 1 the width
        // would be zero, so 1.0 is used instead.
        if (ellipseShape.height > h) {
            ellipseShape.setSize(
                sqrt(h * h * (1 - eccentricity.pow(2))).let {
                    if (it == 0.0) 1.0 else it
                },
                h.toDouble()
            )
            ellipseShape.setOrientation(
                Orientation.Horizontal,
                eccentricity
            )
        }

        val center = PointF(w.toFloat() / 2, h.toFloat() / 2)
        // Half the stroke is subtracted because the stroke is centred on the oval's edge. For
        // example, with width 800 and a 9 px stroke, radiusX is 395.5.
        val radiusX = ellipseShape.width.toFloat() / 2 - strokePaint.strokeWidth / 2
        val radiusY = ellipseShape.height.toFloat() / 2 - strokePaint.strokeWidth / 2

        val topLeft = PointF(center.x, center.y).apply { offset(-radiusX, -radiusY) }
        val bottomRight = PointF(center.x, center.y).apply { offset(radiusX, radiusY) }

        val ellipseBounds = RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)

        setMeasuredDimension(w, h)
        // The listener is notified and a redraw is requested only when the bounds change, so
        // repeated measure passes at the same size stay quiet.
        if (this.ellipseBounds != ellipseBounds) {
            this.ellipseBounds = ellipseBounds
            onEllipseBounds?.onEllipseBounds(ellipseBounds, (strokeWidth * resources.displayMetrics.density).toInt())
            invalidate()
        }
    }
}
