/*
 * Draws a horizontal usage bar: a white background, then either a stretched bitmap with an
 * outlined "UNLIMITED" caption, or a bar filled from the left up to percent of the width with a
 * two-line percentage label. setPercent and setUnlimited store state and call invalidate, and
 * onDraw picks what to paint from percent, unlimited and showBackgroundOnly. onMeasure sizes the
 * view and also sizes the destination rectangle of the unlimited bitmap, so that bitmap is placed
 * correctly only after a measure pass. The drawing cache is switched on at construction so
 * getBitmap can return the rendered bar.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.R;

public final class PercentBar extends View {
    /**
     * Fill fraction of the width, 0.5 meaning half; setPercent keeps it at 0 or more.
     */
    private float percent;
    // Fraction from which the label is drawn inside the filled bar
    private final float threshold;
    private Paint barPaint;
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Paint unlimitedStrokePaint;
    private Paint unlimitedTextPaint;
    private Bitmap unlimitedBitmap;
    private Rect bitmapSrcRect;
    /**
     * Set to the whole measured view in onMeasure; the unlimited bitmap is stretched into it.
     */
    private RectF bitmapDestRect;
    private Rect textBounds;
    private boolean unlimited;
    /**
     * Read only by onDraw; its setter does not invalidate, so a change shows on the next redraw.
     */
    private boolean showBackgroundOnly;

    public PercentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        threshold = .10f;
        // Each constructor assigns threshold first, then builds the paints and decodes the bitmap
        // once.
        initPaints();
    }

    public PercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = .10f;
        initPaints();
    }

    public PercentBar(Context context) {
        super(context);
        threshold = .10f;
        initPaints();
    }

    private void initPaints() {
        // getBitmap returns this cache, so it must be enabled before the view is drawn.
        setDrawingCacheEnabled(true);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smallest));
        textPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setFilterBitmap(true);

        unlimitedStrokePaint = new Paint();
        unlimitedStrokePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.orange, null));
        unlimitedStrokePaint.setStyle(Paint.Style.STROKE);
        unlimitedStrokePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_largest));
        unlimitedStrokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.unlimited_stroke_width));
        unlimitedStrokePaint.setAntiAlias(true);
        unlimitedStrokePaint.setFilterBitmap(true);

        unlimitedTextPaint = new Paint();
        unlimitedTextPaint.setColor(Color.WHITE);
        unlimitedTextPaint.setStyle(Paint.Style.FILL);
        unlimitedTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_largest));
        unlimitedTextPaint.setAntiAlias(true);
        unlimitedTextPaint.setFilterBitmap(true);

        unlimitedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_unlimited_bar);
        textBounds = new Rect();
        bitmapDestRect = new RectF();
        // The source rectangle covers the whole decoded bitmap, so drawUnlimited scales all of it
        // into bitmapDestRect.
        bitmapSrcRect = new Rect(0, 0, unlimitedBitmap.getWidth(), unlimitedBitmap.getHeight());
    }

    private void drawBackground(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();

        canvas.drawRect(0, 0, width, height, backgroundPaint);
    }

    private void drawBar(Canvas canvas, float width) {
        // Colour bands: below 0.7 green, from 0.7 to below 0.8 yellow, 0.8 and above red; for
        // example 0.75 is yellow and exactly 0.8 is red.
        if (percent < 0.7) {
            barPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.bar_green, null));
        } else if (percent < 0.8) {
            barPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.bar_yellow, null));
        } else {
            barPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.bar_red, null));
        }
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, barPaint);
    }

    private void drawPercentText(Canvas canvas) {
        // The bar's right edge in pixels; a 400 px view at percent 0.5 anchors the label at x =
        // 200.
        float startX = percent * getWidth();
        float startY = getHeight() / 2.0f;
        float width = getResources().getDimensionPixelSize(R.dimen.percent_bar_text_width);

        // Two centred lines, the formatted percent with a percent sign and the word used, laid out
        // within a fixed width taken from resources.
        StaticLayout staticLayout = new StaticLayout(CommonUtils.Companion.formatPercent(percent) + "%\nused", textPaint, (int) width,
            Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);

        // save and restore keep the translation below from shifting anything drawn later on this
        // canvas.
        canvas.save();

        // Inside the bar the label ends at the bar's edge, otherwise it starts there
        if (isAboveThreshold()) {
            // White text sits on the coloured bar, black text on the white background to its
            // right; at percent 0.05 on 400 px the label starts at x = 20.
            textPaint.setColor(Color.WHITE);
            canvas.translate(startX - staticLayout.getWidth(), startY - (staticLayout.getHeight() / 2.0f));
        } else {
            textPaint.setColor(Color.BLACK);
            canvas.translate(startX, startY - (staticLayout.getHeight() / 2.0f));
        }

        staticLayout.draw(canvas);
        canvas.restore();
    }

    private void drawUnlimited(Canvas canvas) {
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        // Stretches the whole bitmap over the measured view area.
        canvas.drawBitmap(unlimitedBitmap, bitmapSrcRect, bitmapDestRect, backgroundPaint);

        String text = "UNLIMITED";
        // Bounds measured with the fill paint centre the caption horizontally and push its
        // baseline down by half its height.
        unlimitedTextPaint.getTextBounds(text, 0, text.length(), textBounds);

        // The orange stroke pass goes first and the white fill is drawn over it at the same
        // position and size, leaving an outline around the letters.
        canvas.drawText(
            text,
            centerX - (textBounds.width() / 2.0f),
            centerY + (textBounds.height() / 2.0f),
            unlimitedStrokePaint);

        canvas.drawText(
            text,
            centerX - (textBounds.width() / 2.0f),
            centerY + (textBounds.height() / 2.0f),
            unlimitedTextPaint);
    }

    public final boolean isAboveThreshold() {
        // A percent of exactly 0.10 counts as above, so its label goes inside the bar.
        return (percent >= threshold);
    }

    public final Bitmap getBitmap() {
        // Returns the cache that initPaints enabled.
        Bitmap bitmap = getDrawingCache();

        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed before the branch but used only by drawBar.
        float width = percent * getWidth();

        drawBackground(canvas);

        // Unlimited mode takes precedence over percent and showBackgroundOnly; showBackgroundOnly
        // alone leaves only the white background.
        if (unlimited) {
            drawUnlimited(canvas);
        } else {
            if (!showBackgroundOnly) {
                drawBar(canvas, width);
                drawPercentText(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferredHeight = getResources().getDimensionPixelSize(R.dimen.percent_bar_height);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        // Width is taken from the spec in any mode; height follows the mode, so a preferred 48 px
        // under AT_MOST 30 gives 30, and under UNSPECIFIED gives 48.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(preferredHeight, heightSize);
        } else {
            height = preferredHeight;
        }

        // Resetting the destination here makes the unlimited bitmap follow every new measured
        // size.
        bitmapDestRect.set(0, 0, width, height);

        setMeasuredDimension(width, height);
    }

    public final void setPercent(double percent) {
        // Negative input becomes 0 and larger values are kept as they are; invalidate schedules a
        // redraw with the new bar.
        this.percent = Math.max((float) percent, 0.0f);

        invalidate();
    }

    public final void setShowBackgroundOnly(boolean showBackgroundOnly) {
        this.showBackgroundOnly = showBackgroundOnly;
    }

    public final void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;

        invalidate();
    }
}
