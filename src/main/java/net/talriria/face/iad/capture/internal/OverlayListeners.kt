package net.talriria.face.iad.capture.internal

import android.graphics.Canvas
import android.graphics.RectF

/** Receives the ellipse bounds and the stroke width in px. */
internal typealias EllipseBoundsListener = (RectF, Int) -> Unit

internal fun EllipseBoundsListener.onEllipseBounds(bounds: RectF, strokeWidth: Int) = this(bounds, strokeWidth)

/** Draws the parts that stay clear of the frost. */
internal typealias DrawListener = (Canvas) -> Unit

internal fun DrawListener.onDraw(canvas: Canvas) = this(canvas)

/** Receives the measured width and height. */
internal typealias MeasureListener = (Int, Int) -> Unit

internal fun MeasureListener.onMeasure(width: Int, height: Int) = this(width, height)
