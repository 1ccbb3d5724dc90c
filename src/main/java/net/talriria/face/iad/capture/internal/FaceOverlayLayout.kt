package net.talriria.face.iad.capture.internal

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.ViewGroup
import android.widget.FrameLayout
import net.talriria.face.iad.capture.activity.FaceIadActivity

/**
 * Face overlay layout
 *
 * This layout holds the ellipse view and the frost view inside a single container. The ellipse
 * view reports the bounds of its ellipse, the frost view reports its measured size and draws the
 * ellipse, moved to the center of the frost view, on its background.
 */
@SuppressLint("ViewConstructor")
internal class FaceOverlayLayout(context: FaceIadActivity) : ViewGroup(context) {
    val container: FrameLayout = FrameLayout(context)

    val ellipseView: EllipseView = EllipseView(context)
    val frostView: FrostOverlayView = FrostOverlayView(context)

    /**
     * The two views report geometry in no fixed order, so each update stores its input and
     * computes the adjusted bounds only once both the background size and the ellipse bounds are
     * known.
     */
    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        container.addView(ellipseView)
        // The frost view is added after the ellipse view, so the FrameLayout draws it on top.
        container.addView(frostView)

        // Connect the ellipse and frost views: whenever either view reports new geometry,
        // the ellipse bounds are re-centered in the frost view

        var backgroundWidth: Int? = null
        var backgroundHeight: Int? = null
        var ellipseBounds: RectF? = null
        var adjustedEllipseBounds: RectF? = null

        // Re-centers the stored ellipse bounds in the new background. For example, a 1080x1920
        // background with bounds centered at (500, 900) gives a shift of (40, 60).
        fun updateBackgroundSize(width: Int, height: Int) {
            backgroundWidth = width
            backgroundHeight = height

            // This makes sure the ellipse position is already given
            val bounds = ellipseBounds ?: return

            val center = PointF(width / 2.0f, height / 2.0f)
            val ellipseCenter = PointF(bounds.centerX(), bounds.centerY())
            val shiftX = center.x - ellipseCenter.x
            val shiftY = center.y - ellipseCenter.y
            // The bounds are copied before offset() because offset() changes the rect in place,
            // and ellipseBounds must stay unshifted for later updates.
            adjustedEllipseBounds = RectF(bounds.left, bounds.top, bounds.right, bounds.bottom)
                .also { it.offset(shiftX, shiftY) }
        }

        fun updateEllipseBounds(bounds: RectF, strokeWidth: Int) {
            // The stroke is added to the bounds using one half of the stroke width
            val halfStrokeWidth = (strokeWidth / 2).toFloat()
            val expandedBounds = RectF(
                bounds.left - halfStrokeWidth,
                bounds.top - halfStrokeWidth,
                bounds.right + halfStrokeWidth,
                bounds.bottom + halfStrokeWidth
            )

            ellipseBounds = expandedBounds

            // This makes sure the background size is already known and adjusts the draw bounds
            // to the canvas
            val backgroundWidth = backgroundWidth ?: return
            val backgroundHeight = backgroundHeight ?: return
            val center = PointF(backgroundWidth / 2.0f, backgroundHeight / 2.0f)
            val ellipseCenter = PointF(expandedBounds.centerX(), expandedBounds.centerY())
            val shiftX = center.x - ellipseCenter.x
            val shiftY = center.y - ellipseCenter.y
            adjustedEllipseBounds = RectF(
                expandedBounds.left,
                expandedBounds.top,
                expandedBounds.right,
                expandedBounds.bottom
            ).also { it.offset(shiftX, shiftY) }

            frostView.invalidate()
        }

        frostView.onMeasuredSizeListener = { width, height ->
            updateBackgroundSize(width, height)
        }
        ellipseView.onEllipseBounds = { bounds, strokeWidth ->
            updateEllipseBounds(bounds, strokeWidth)
        }

        // A single fill paint is created once and reused on every frost view draw.
        val paint = Paint()
        paint.style = Paint.Style.FILL
        frostView.onDrawListener = { canvas ->
            adjustedEllipseBounds?.let {
                canvas.drawOval(it, paint)
            }
        }
    }

    /**
     * The container always fills this layout, with its origin at this layout's own top-left
     * corner.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        container.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This layout takes the container's measured size, limited by the parent's measure specs.
        measureChild(container, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            resolveSize(container.measuredWidth, widthMeasureSpec),
            resolveSize(container.measuredHeight, heightMeasureSpec)
        )
    }

    /**
     * Set the ellipse eccentricity
     */
    fun setEccentricity(eccentricity: Double) {
        ellipseView.eccentricity = eccentricity
    }

    /**
     * Set the ellipse stroke width
     */
    fun setStrokeWidth(strokeWidth: Int) {
        ellipseView.strokeWidth = strokeWidth
    }

    /**
     * Set the ellipse stroke color
     */
    internal fun setStrokeColor(strokeColor: Int) {
        ellipseView.strokeColor = strokeColor
    }

    /**
     * Set the background frostiness
     */
    private fun setFrostiness(frostiness: Float) {
        frostView.frostiness = frostiness
    }

    /**
     * Set the background frost color
     */
    private fun setBackgroundFrostColor(frostColor: Int) {
        frostView.frostColor = frostColor
    }
}
