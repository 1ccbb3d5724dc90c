/*
 * Draws a dimmed layer over the camera view with a clear rounded-rectangle window, a stroked
 * border, and optional content inside that window. onSizeChanged works out the window bounds from
 * the width, from idType's ratio or customFrameSize, and from screenHeight. It then allocates an
 * offscreen bitmap the size of the view. onDraw repaints that bitmap and copies it to the screen.
 * configureFrame, configureOverlay and idType change the inputs that these two methods read.
 */
package com.solteria.okaycam.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.View
import androidx.core.content.ContextCompat
import com.solteria.okaycam.R
import com.solteria.okaycam.config.IdType
import com.solteria.okaycam.config.OkayCamFrameConfig

class CameraOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var drawingListener: DrawingListener? = null

    var bitMap: Bitmap? = null
    var bitmapCanvas: Canvas? = null
    var screenHeight: Int = 0

    val HORIZONTAL_MARGIN = dp(context, getDimension(context, R.dimen.margin_large_2))
    var bLeft: Float = 0f
    var bTop: Float = 0f
    var bRight: Float = 0f
    var bBottom: Float = 0f

    val BOX_RADIUS = dp(context, 14f)
    val BOX_STROKE_WIDTH = dp(context, 4f)

    val mFillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // With the CLEAR mode the paint's color has no effect. Drawing with it makes pixels fully
        // transparent, which punches the window through the dimmed bitmap.
        color = resources.getColor(R.color.colorTransparent)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    val mStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.colorLabel)
        style = Paint.Style.STROKE
        strokeWidth = BOX_STROKE_WIDTH
    }

    var customFrameSize: Size? = null
    var frameContent: Any? = null

    fun configureFrame(frame: OkayCamFrameConfig) {
        frame.color?.let { mStrokePaint.color = it }
        customFrameSize = frame.size
        frameContent = frame.content
        invalidate()
    }

    var idType: IdType = IdType.ID
        set(value) {
            field = value
            // frameRatio is height over width and is read only in onSizeChanged, so a new idType
            // shows after the next size change.
            frameRatio = if (value == IdType.ID) 0.63529412f else 1.25f
        }

    private var frameRatio = 0.63529412f

    var showOverlay = true

    fun configureOverlay(show: Boolean) {
        showOverlay = show
    }

    val mRectF = RectF()
    override fun onDraw(canvas: Canvas) {
        mRectF.apply {
            left = bLeft
            right = bRight
            top = bTop
            bottom = bBottom
        }

        bitmapCanvas?.let { bCanvas ->
            bCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            if (showOverlay) {
                bCanvas.drawColor(resources.getColor(R.color.colorBlackTransparent))
            }

            bCanvas.drawRoundRect(mRectF, BOX_RADIUS, BOX_RADIUS, mFillPaint)
            bCanvas.drawRoundRect(mRectF, BOX_RADIUS, BOX_RADIUS, mStrokePaint)
        }

        // bitMap is created in onSizeChanged, so this throws if a draw happens before the first
        // size change.
        canvas.drawBitmap(bitMap!!, 0f, 0f, null)

        frameContent?.also { content ->
            val frameRect = Rect(
                mRectF.left.toInt(), mRectF.top.toInt(),
                mRectF.right.toInt(), mRectF.bottom.toInt()
            )

            // An Int is used as a drawable resource id and a String as an image file path, which
            // is decoded again on every draw. Other types draw nothing.
            when (content) {
                is Int -> {
                    val drawable = ContextCompat.getDrawable(context, content)
                    drawable?.let {
                        it.bounds = frameRect
                        it.draw(canvas)
                    }
                }

                is String -> {
                    val bitmap = BitmapUtils.convertToBitmap(content)
                    bitmap?.let {
                        val drawable: Drawable = BitmapDrawable(resources, it)
                        drawable.bounds = frameRect
                        drawable.draw(canvas)
                    }
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For example, w 1080 and a margin of 40 give a frame 1000 wide. That frame is about 635
        // tall for ID and 1250 tall for the other type.
        val frameWidth = w - 2 * HORIZONTAL_MARGIN
        var frameHeight = frameWidth * frameRatio

        bLeft = HORIZONTAL_MARGIN
        bRight = w - HORIZONTAL_MARGIN

        customFrameSize?.let { size ->
            frameHeight = size.height.toFloat()
            // A custom size replaces both the width and the height and is centered using integer
            // division. For example, w 1080 and width 801 give a left edge of 139.
            bLeft = ((w - size.width) / 2).toFloat()
            bRight = bLeft + size.width
        }

        // The frame is centered in screenHeight, not in h. A screenHeight of 2000 and a frame
        // height of 635 put the top at about 682.
        bTop = (screenHeight - frameHeight) / 2
        bBottom = bTop + frameHeight

        drawingListener?.onDrawingComplete()

        // Detaches and recycles the old bitmap before allocating one that matches the new size.
        bitmapCanvas?.apply {
            setBitmap(null)
        }
        bitmapCanvas = null
        bitMap?.recycle()
        bitMap = null

        bitMap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmapCanvas = Canvas(bitMap!!)
    }
}
