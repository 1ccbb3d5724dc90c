/*
 * Draws a red filled circle in the top-left square of the view, sized to its shorter side, with a
 * white digit 5 centred on the whole view. onMeasure measures the digit and caches its width and
 * bounds in fields. onDraw places the text using those cached values, so drawing relies on a
 * measure pass having run first.
 */
package com.solteria.okaycam.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class CircleBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : View(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 10f
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = context.sp(24f)
        color = Color.WHITE
    }

    private val ovalBounds = RectF()
    private val textBounds = Rect()
    private var textWidth = 0f
    private var textHeight = 0f

    override fun onDraw(canvas: Canvas) {

        var halfOfCircleTextWidth = (width / 2f)  - (textWidth / 2f)
        // The baseline is shifted by the centre of the text bounds. That centre sits above the
        // baseline and so is negative: bounds with top -30 and bottom 0 give -15, so in a 100 px
        // tall view the baseline lands at 65 and the glyph is vertically centred.
        var halfOfCircleTextHeight = (height / 2f) - textBounds.exactCenterY()
        Logger.log("txtheight =>  $halfOfCircleTextHeight")

        var minDimen = min(width,height)
        ovalBounds.top = 0f
        ovalBounds.left = 0f
        ovalBounds.right = minDimen.toFloat()
        ovalBounds.bottom = ovalBounds.right

        Logger.log("height => $height")
        Logger.log("width => $width")

        canvas.drawOval(ovalBounds, circlePaint)
        canvas.drawText("5", halfOfCircleTextWidth, halfOfCircleTextHeight, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        textWidth = textPaint.measureText("5")
        textPaint.getTextBounds("5", 0, "5".length, textBounds)
        textHeight = textBounds.height().toFloat()

        // Pad the text size so the circle and the digit fit inside the view
        val desiredWidth = textWidth + context.dp(30f)
        val desiredHeight = textHeight + context.dp(30f)

        setMeasuredDimension(
            resolveSize(desiredWidth.toInt(), widthMeasureSpec),
            resolveSize(desiredHeight.toInt(), heightMeasureSpec)
        )
    }
}
