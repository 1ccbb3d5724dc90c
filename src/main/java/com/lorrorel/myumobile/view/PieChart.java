/*
 * Draws a pie chart between a back and a front bitmap: one ring of coloured sectors, or an outer
 * ring plus a smaller inner ring once secondary sectors exist. addSector and addSecondarySector
 * subtract each sector's percent from a running remainder that starts at 1.0 and rebuild a
 * remainder sector from it, while reset clears both rings. onDraw derives radii from the width and
 * calls drawSectors once per ring; drawSectors paints the remainder as a full circle, overlays the
 * sector arcs clockwise from the top, then adds dividers and centred labels. onMeasure forces a
 * square view and places both bitmaps.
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
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.Sector;

import java.util.ArrayList;

public final class PieChart extends View {
    /**
     * Single static accessor for the shared text paints below.
     */
    public static final PaintAccessor paints = new PaintAccessor();
    /**
     * Static, so every PieChart shares these two paints, and each instance's initPaints sets them
     * again from the same resources.
     */
    private static TextPaint mediumTextPaint = new TextPaint();
    private static TextPaint smallTextPaint = new TextPaint();
    /**
     * -90 degrees is twelve o'clock, since canvas angles run clockwise from three o'clock.
     */
    private final float startAngle;
    private Bitmap backBitmap;
    private Bitmap frontBitmap;
    private Rect backSrcRect;
    private Rect frontSrcRect;
    private RectF backDestRect;
    private RectF frontDestRect;
    private RectF pieRect;
    private RectF innerPieRect;
    private Paint bitmapPaint;
    private Paint dividerPaint;
    private TextPaint labelPaint;
    /**
     * Outer-ring sectors in drawing order.
     */
    private ArrayList<Sector> sectors;
    /**
     * Inner-ring sectors; once this list is non-empty, onDraw switches to two rings.
     */
    private ArrayList<Sector> secondSectors;
    /**
     * Null until the first addSector; after that it holds the share the added sectors leave.
     */
    private Sector remainderSector;
    private Sector secondRemainderSector;
    /**
     * Starts at 1.0 and each added sector's percent is subtracted, so adding 0.3 and 0.2 leaves
     * 0.5.
     */
    private double primaryRemaining;
    private double secondaryRemaining;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAngle = -90.0f;
        primaryRemaining = 1.0;
        secondaryRemaining = 1.0;
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startAngle = -90.0f;
        primaryRemaining = 1.0;
        secondaryRemaining = 1.0;
        initPaints();
    }

    public PieChart(Context context) {
        super(context);
        startAngle = -90.0f;
        primaryRemaining = 1.0;
        secondaryRemaining = 1.0;
        initPaints();
    }

    public static final TextPaint getMediumTextPaint() {
        return mediumTextPaint;
    }

    public static final TextPaint getSmallTextPaint() {
        return smallTextPaint;
    }

    private void initPaints() {
        sectors = new ArrayList<>();
        secondSectors = new ArrayList<>();

        backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.piechart_back);
        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.piechart_front);
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStrokeWidth(8);
        dividerPaint.setFilterBitmap(true);
        dividerPaint.setAntiAlias(true);

        labelPaint = new TextPaint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setFilterBitmap(true);
        labelPaint.setAntiAlias(true);

        pieRect = new RectF();
        innerPieRect = new RectF();
        // The source rectangles cover each whole bitmap; only the destination rectangles change,
        // in onMeasure.
        backSrcRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
        frontSrcRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        backDestRect = new RectF();
        frontDestRect = new RectF();

        mediumTextPaint.setColor(Color.WHITE);
        mediumTextPaint.setFilterBitmap(true);
        mediumTextPaint.setAntiAlias(true);
        mediumTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setFilterBitmap(true);
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smaller));
    }

    public final void reset() {
        sectors = new ArrayList<>();
        secondSectors = new ArrayList<>();
        primaryRemaining = 1.0;
        secondaryRemaining = 1.0;
        remainderSector = null;
        secondRemainderSector = null;

        // postInvalidate lets reset be called from any thread.
        postInvalidate();
    }

    public final void addSector(Sector sector) {
        sectors.add(sector);

        primaryRemaining -= sector.getPercent();

        // The remainder is rebuilt from the running total after every add; adding 0.3 then 0.2
        // gives an orange remainder of 0.5.
        remainderSector = new Sector(primaryRemaining, R.color.orange, true);

        postInvalidate();
    }

    public final void addSecondarySector(Sector sector) {
        secondSectors.add(sector);

        secondaryRemaining -= sector.getPercent();

        // Same bookkeeping as addSector, for the inner ring in light orange.
        secondRemainderSector = new Sector(secondaryRemaining, R.color.light_orange, true);

        postInvalidate();
    }

    private void drawSectors(Canvas canvas, ArrayList<Sector> sectors, Sector remainderSector, RectF arcRect,
        int arcColorRes, float startX, float radius, float dividerEnd, float labelRadius,
        boolean enableOutside) {
        float angle = startAngle;
        // The centre y equals x, which is the view centre because onMeasure makes the view square.
        float y = startX;

        // The remainder is the full circle below the sector arcs
        bitmapPaint.setColor(ResourcesCompat.getColor(getResources(), arcColorRes, null));
        canvas.drawCircle(startX, y, radius, bitmapPaint);

        // Arcs start at startAngle and each sweep follows the previous one, so sectors tile
        // clockwise in list order and any uncovered part shows the full circle below.
        arcRect.set(startX - radius, y - radius, startX + radius, y + radius);
        for (Sector sector : sectors) {
            bitmapPaint.setColor(ResourcesCompat.getColor(getResources(), sector.getColorRes(), null));
            canvas.drawArc(arcRect, angle, sector.getSweepAngle(), true, bitmapPaint);
            angle += sector.getSweepAngle();
        }

        // The first divider runs from the centre straight up to dividerEnd, the top edge of the
        // circle.
        canvas.drawLine(startX, y, startX, dividerEnd, dividerPaint);
        canvas.save();

        // Rotations build on each other inside one save, so each line marks the end of a sector:
        // sweeps of 90 and 45 put dividers at three o'clock and half past four.
        for (Sector sector : sectors) {
            canvas.rotate(sector.getSweepAngle(), startX, y);
            canvas.drawLine(startX, y, startX, dividerEnd, dividerPaint);
        }

        canvas.restore();
        // Back to the start so the labels follow the same angles as the arcs.
        angle = startAngle;

        // Labels sit in the middle of each sector's arc; sectors below 3% get none
        for (Sector sector : sectors) {
            if (sector.getPercent() < 0.03) {
                angle += sector.getSweepAngle();
                continue;
            }
            // Midpoint of the sector's arc at labelRadius; a first sector with sweep 90 gives -45
            // degrees, so the label sits at (cx + 0.707 r, cy - 0.707 r), upper right.
            float xs = (float) (startX + (labelRadius * Math.cos(Math.toRadians(angle + (sector.getSweepAngle() / 2.0)))));
            float ys = (float) (y + (labelRadius * Math.sin(Math.toRadians(angle + (sector.getSweepAngle() / 2.0)))));

            canvas.save();
            // enableOutside picks the full-size label, otherwise the compact one; either is
            // centred on the point by shifting it back half its width and height.
            if (enableOutside) {
                canvas.translate(xs - (sector.getFullSizeLabel().getWidth() / 2),
                    ys - (sector.getFullSizeLabel().getHeight() / 2));
                if (sector.getPercent() >= 0.03) {
                    sector.getFullSizeLabel().draw(canvas);
                }
            } else {
                canvas.translate(xs - (sector.getCompactLabel().getWidth() / 2),
                    ys - (sector.getCompactLabel().getHeight() / 2));
                if (sector.getPercent() >= 0.03) {
                    sector.getCompactLabel().draw(canvas);
                }
            }
            canvas.restore();

            angle += sector.getSweepAngle();
        }

        // angle now marks the end of the last sector, where the remainder begins, so its label
        // goes midway through the remainder's sweep; it is drawn only when the remainder is set
        // and at least 0.03.
        canvas.save();

        if (remainderSector != null) {
            float xs = (float) (startX + (labelRadius * Math.cos(Math.toRadians(angle + (remainderSector.getSweepAngle() / 2.0)))));
            float ys = (float) (y + (labelRadius * Math.sin(Math.toRadians(angle + (remainderSector.getSweepAngle() / 2.0)))));

            if (enableOutside) {
                canvas.translate(xs - (remainderSector.getFullSizeLabel().getWidth() / 2),
                    ys - (remainderSector.getFullSizeLabel().getHeight() / 2));
                if (remainderSector.getPercent() >= 0.03) {
                    remainderSector.getFullSizeLabel().draw(canvas);
                }
            } else {
                canvas.translate(xs - (remainderSector.getCompactLabel().getWidth() / 2),
                    ys - (remainderSector.getCompactLabel().getHeight() / 2));
                if (remainderSector.getPercent() >= 0.03) {
                    remainderSector.getCompactLabel().draw(canvas);
                }
            }
        }

        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division happens before the conversion to float, so an odd width of 401 gives
        // 200.
        float centerX = getWidth() / 2;
        float secondRadius;
        float radius;
        float dividerEnd;
        float secondDividerEnd;
        float labelRadius;
        float secondLabelRadius;

        if (secondSectors.isEmpty()) {
            // One ring: radius 0.85 of half the width, labels at 0.80 of the radius; width 400
            // gives radius 170 and label radius 136.
            radius = (getWidth() - centerX) * 0.85f;
            secondRadius = 0.0f;
            dividerEnd = centerX - radius;
            secondDividerEnd = 0.0f;
            labelRadius = radius * 0.80f;
            secondLabelRadius = 0.0f;
            labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        } else {
            // Two rings: outer as above with labels further out at 0.90, inner at 0.675 of half
            // the width with labels at 0.875; width 400 gives 170 and 153, then 135 and about 118.
            radius = (getWidth() - centerX) * 0.85f;
            secondRadius = (getWidth() - centerX) * 0.675f;
            dividerEnd = centerX - radius;
            secondDividerEnd = centerX - secondRadius;
            labelRadius = radius * 0.90f;
            secondLabelRadius = secondRadius * 0.875f;
            labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_smaller));
        }

        bitmapPaint.setStyle(Paint.Style.FILL);
        // The back bitmap goes first, then the rings, then the front bitmap over them.
        canvas.drawBitmap(backBitmap, backSrcRect, backDestRect, bitmapPaint);

        if (secondSectors.isEmpty()) {
            drawSectors(canvas, sectors, remainderSector, pieRect, R.color.orange, centerX, radius, dividerEnd, labelRadius,
                true);
        } else {
            // Both rings use compact labels; the inner ring is drawn second so it covers the
            // middle of the outer one.
            drawSectors(canvas, sectors, remainderSector, pieRect, R.color.orange, centerX, radius, dividerEnd, labelRadius,
                false);
            drawSectors(canvas, secondSectors, secondRemainderSector, innerPieRect, R.color.light_orange, centerX,
                secondRadius, secondDividerEnd, secondLabelRadius, false);
        }

        canvas.drawBitmap(frontBitmap, frontSrcRect, frontDestRect, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float dimensionWidth;
        float difference;

        // The front bitmap keeps its size relative to the back bitmap and is centred on it
        backDestRect.set(0, 0, width, width);
        // The back bitmap's scale is applied to the front bitmap's width: a width of 600 with a
        // 300 px back and a 200 px front gives 400 and an offset of 100, so the front spans 100 to
        // 500 on both axes.
        dimensionWidth = backDestRect.width() / backBitmap.getWidth() * frontSrcRect.width();
        difference = (backDestRect.width() - dimensionWidth) / 2;
        frontDestRect.set(0, 0, dimensionWidth, dimensionWidth);
        frontDestRect.offset(difference, difference);

        // The height spec is ignored; the view is always width by width.
        setMeasuredDimension(width, width);
    }

    /**
     * Its constructor is private, so the static paints field holds the only instance.
     */
    public static final class PaintAccessor {
        private PaintAccessor() {
        }

        public final TextPaint getMediumTextPaint() {
            return PieChart.getMediumTextPaint();
        }

        public final TextPaint getSmallTextPaint() {
            return PieChart.getSmallTextPaint();
        }
    }
}
