/*
 * Draws a clickable button as a white ring around a filled white disc; both turn light grey while
 * pressed. The stroke width is 3 dp converted to pixels. Pressing recolors both paints and
 * invalidates the view so it redraws.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import net.talriria.face.iad.capture.activity.FaceIadActivity

internal class RingView(
    context: FaceIadActivity,
    attrs: AttributeSet?
): View(context, attrs) {

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        // The pixel width is truncated to an integer; at density 2.625, 3 dp gives 7.875, which
        // becomes 7 px.
        strokeWidth = getStrokeWidthPx().toFloat()
    }

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    init {
        isClickable = true
    }

    private fun getStrokeWidthPx() = (STROKE_WIDTH * resources.displayMetrics.density).toInt()

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        if (pressed) {
            fillPaint.color = PRESSED_COLOR
            strokePaint.color = PRESSED_COLOR
        } else {
            fillPaint.color = Color.WHITE
            strokePaint.color = Color.WHITE
        }
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // This value is a radius: half the shorter side minus half the stroke, which keeps the
        // stroke inside the view. For a 200×300 view with a 6 px stroke, it is 100 − 3 = 97.
        val diameter = width.coerceAtMost(height).toFloat() / 2.0f - strokePaint.strokeWidth / 2.0f
        val outerOval = RectF(
            width / 2 - diameter, height / 2 - diameter,
            width / 2 + diameter, height / 2  + diameter
        )
        canvas.drawOval(outerOval, strokePaint)
        // The inset of 2.5 stroke widths leaves a gap between ring and disc; a 6 px stroke gives a
        // 15 px inset and an inner radius of 82.
        val diameterInset = 2.5f * strokePaint.strokeWidth
        val inner = RectF(
            outerOval.left + diameterInset, outerOval.top + diameterInset,
            outerOval.right - diameterInset, outerOval.bottom - diameterInset
        )
        canvas.drawOval(inner, fillPaint)
    }

    companion object {
        private val PRESSED_COLOR = Color.parseColor("#e6e6e6")
        private const val STROKE_WIDTH = 3.0f
    }
}
