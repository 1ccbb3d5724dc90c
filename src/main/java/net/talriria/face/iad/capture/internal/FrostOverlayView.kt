/*
 * Draws a frost layer over the whole view except where a listener has drawn shapes. Each frame is
 * built in an offscreen bitmap, so the listener's shapes act as cut-outs in the frost. The frame
 * is drawn in three steps: the bitmap is cleared, the listener draws into it, and the frost paint
 * is drawn where the bitmap is still empty. The bitmap, its canvas and its rect are created lazily
 * on first draw, so the view must be laid out first.
 */
package net.talriria.face.iad.capture.internal

import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import net.talriria.face.iad.capture.activity.FaceIadActivity

/**
 * View that covers its area with [frostColor] at the given [frostiness], except for the parts
 * drawn by [onDrawListener] on the canvas it receives.
 */
internal class FrostOverlayView @JvmOverloads constructor(
    context: FaceIadActivity,
    set: AttributeSet? = null
) : View(context, set) {

    /**
     * The style attribute is accepted only for the XML inflation signature; it is not passed on to
     * View.
     */
    constructor(context: FaceIadActivity, set: AttributeSet?, defStyleAttr: Int) : this(context, set)

    /**
     * Width and height are read on first access, so the bitmap keeps that size even if the view is
     * later resized. Bitmap.createBitmap throws if either is zero, so this must not be touched
     * before layout.
     */
    private val bitmapLazy = lazy { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) }
    internal val bitmap: Bitmap by bitmapLazy

    private val bitmapRectLazy = lazy { Rect(0, 0, width, height) }
    private val bitmapRect: Rect by bitmapRectLazy

    private val canvasLazy = lazy { Canvas(bitmap) }
    private val compositeCanvas: Canvas by canvasLazy

    /**
     * invalidate() makes the new listener take part in the next onDraw.
     */
    var onDrawListener: DrawListener? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * requestLayout() runs onMeasure again, so a newly set listener receives the size without
     * waiting for another layout.
     */
    var onMeasuredSizeListener: MeasureListener? = null
        set(value) {
            field = value
            requestLayout()
        }

    var frostiness: Float = DEFAULT_FROSTINESS
        set(value) {
            field = value
            // Frostiness is a 0..1 fraction mapped to a paint alpha, e.g. 0.5 gives 127, since
            // 127.5 is truncated.
            frostPaint.alpha = (255 * value).toInt()
            invalidate()
        }

    var frostColor: Int = DEFAULT_FROST_COLOR
        set(value) {
            field = value
            frostPaint.color = value
            // Paint.color also sets alpha from the colour's own alpha channel, so frostiness is
            // applied again afterwards.
            frostPaint.alpha = (255 * frostiness).toInt()
            invalidate()
        }

    /**
     * Property initializers set the backing fields directly without calling the setters, so the
     * setters above never run before this paint exists.
     */
    private val frostPaint = Paint().apply {
        color = frostColor
        alpha = (frostiness * 255).toInt()
        // SRC_OUT draws the source only where the destination is transparent, which leaves the
        // listener's pixels unfrosted.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }

    private val clearPaint = Paint().apply {
        color = Color.TRANSPARENT
        style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPaint(clearPaint)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clears last frame's listener shapes and frost from the shared bitmap, so each frame
            // starts empty.
            compositeCanvas.drawColor(Color.TRANSPARENT, BlendMode.CLEAR)
        } else {
            // The BlendMode overload needs API 29, so older releases take the PorterDuff overload.
            compositeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY)
        }
        compositeCanvas.drawPaint(clearPaint)

        // The listener draws into the offscreen canvas, not onto the view's canvas.
        onDrawListener?.onDraw(compositeCanvas)

        // Frost is applied only where the listener left the composite canvas empty
        compositeCanvas.drawPaint(frostPaint)
        // A null source rect means the whole bitmap is drawn into bitmapRect.
        canvas.drawBitmap(bitmap, null, bitmapRect, null)
    }

    /**
     * The listener receives the raw spec sizes rather than measuredWidth/Height. For example,
     * AT_MOST 1080 reports 1080 even if the view ends up smaller.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        onMeasuredSizeListener?.onMeasure(width, height)
    }

    private companion object {
        const val DEFAULT_FROSTINESS = 0.5f
        const val DEFAULT_FROST_COLOR = Color.GRAY
    }
}
