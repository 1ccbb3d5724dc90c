/*
 * Draws a bar chart of up to six BarChartItem values, with three horizontal guide lines labelled
 * through the rm_int string for the maximum, half of it and zero. initPaints runs from every
 * constructor; it creates the paints and measures sample text to fix the left label width and the
 * bottom label height. setList picks and orders the items, derives the scale maximum and requests
 * a redraw. onDraw then lays out the lines, value labels, time labels and bars from those shared
 * fields. Until setList is called, the scale maximum is 0 and no bars are drawn.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.myumobile.R;
import com.lorrorel.myumobile.model.BarChartItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class BarChart extends View {
    private RectF bounds;
    private Paint axisPaint;
    private Paint barPaint;
    private Rect monthBounds;
    private Rect valueBounds;
    private float labelWidth;
    private int labelHeight;
    /**
     * Top of the value scale. The middle guide shows maxValue / 2 with integer division, so a
     * maximum of 75 shows as 37.
     */
    private int maxValue;
    private ArrayList<BarChartItem> items;
    private TextPaint labelPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        int offsetY = getResources().getDimensionPixelSize(R.dimen.spacing_small);
        int offsetX = getResources().getDimensionPixelSize(R.dimen.spacing_small);
        int startX = (int) labelWidth;
        // The top guide sits half a value-label height below the small spacing, so the label
        // centred on it is not clipped, and the bottom guide leaves labelHeight free for the time
        // labels. With spacing 8, value-label height 20, view height 400 and labelHeight 40, this
        // gives topY 18, bottomY 360, middleY 189 and chartHeight 342.
        int topY = offsetX + (valueBounds.height() / 2);
        int bottomY = getHeight() - labelHeight;
        int middleY = (topY + bottomY) / 2;
        int chartHeight = bottomY - topY;
        int valueLabelOffsetX = getResources().getDimensionPixelSize(R.dimen.spacing_small);
        // Each value label's baseline sits half a text height below its guide, which roughly
        // centres the text on the line.
        int valueTopOffsetY = topY + (valueBounds.height() / 2);
        int valueMiddleOffsetY = middleY + (valueBounds.height() / 2);
        int valueBottomOffsetY = bottomY + (valueBounds.height() / 2);
        canvas.drawLine(startX, topY, getWidth() - offsetY, topY, axisPaint);
        canvas.drawLine(startX, middleY, getWidth() - offsetY, middleY, axisPaint);
        canvas.drawLine(startX, bottomY, getWidth() - offsetY, bottomY, axisPaint);
        String topLabel = getContext().getString(R.string.rm_int, maxValue);
        int middleValue = maxValue / 2;
        String middleLabel = getContext().getString(R.string.rm_int, middleValue);
        int bottomValue = 0;
        String bottomLabel = getContext().getString(R.string.rm_int, bottomValue);
        canvas.drawText(topLabel, (float) valueLabelOffsetX, (float) valueTopOffsetY, labelPaint);
        canvas.drawText(middleLabel, (float) valueLabelOffsetX, (float) valueMiddleOffsetY, labelPaint);
        canvas.drawText(bottomLabel, (float) valueLabelOffsetX, (float) valueBottomOffsetY, labelPaint);
        int timeOffsetY = getHeight() - getResources().getDimensionPixelSize(R.dimen.spacing_small);
        // Bars and time labels start just to the right of the value-label column.
        startX = (int) (labelWidth + ((float) getResources().getDimensionPixelSize(R.dimen.spacing_xxsmall)));
        // This is the width left after removing the right spacing and one month-label width, so
        // the last bar stays inside the view.
        int timeOffsetXWidth = ((getWidth() - offsetX) - monthBounds.width()) - getResources().getDimensionPixelSize(R.dimen.spacing_xxsmall);
        // The bar area is split into eight columns
        int columnWidth = (timeOffsetXWidth + startX) / 8;
        if (items.size() > 0) {
            for (int index = 0, count = items.size(); index < count; index++) {

                BarChartItem item = items.get(index);
                // Each item takes one column from the left. Its time label and its bar share the
                // same left edge, and each bar is one month-label width wide.
                int currentOffsetX = (columnWidth * index) + startX;
                String label = item.getFormattedTime();
                float left = (float) currentOffsetX;
                float y = (float) timeOffsetY;
                canvas.drawText(label, left, y, labelPaint);

                // Scales chartHeight by the value getAmountPer returns for maxValue. If it returns
                // 0.5, with chartHeight 342 and bottomY 360, the bar top is 360 - 171 = 189, which
                // is on the middle guide.
                float barTop = ((float) bottomY) - (((float) chartHeight) * item.getAmountPer(maxValue));
                float barRight = ((float) currentOffsetX) + monthBounds.width();
                canvas.drawRect(left, barTop, barRight, (float) bottomY, barPaint);
            }
        }
    }


    public BarChart(Context context) {
        super(checkContext(context));
        initPaints();
    }



    private static Context checkContext(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        return context;

    }

    private static AttributeSet checkAttrs(AttributeSet attrs) {

        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        return attrs;

    }



    public BarChart(Context context, AttributeSet attrs) {
        super(checkContext(context), checkAttrs(attrs));
        initPaints();
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(checkContext(context), checkAttrs(attrs), defStyleAttr);
        initPaints();
    }

    /**
     * Creates the three paints and measures "RM200" and a three-letter month to size the label
     * areas. onDraw reads labelWidth, labelHeight, valueBounds and monthBounds, so these must
     * exist before the first draw. items is also created here, before setList can clear it.
     */
    private final void initPaints() {
        this.items = new ArrayList();
        this.barPaint = new Paint();
        Paint paint = this.barPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.bar_green, null));
        paint = this.barPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setFilterBitmap(true);
        paint = this.barPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setAntiAlias(true);
        this.axisPaint = new Paint();
        paint = this.axisPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setColor(-16777216);
        paint = this.axisPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setStrokeWidth(2.0f);
        paint = this.axisPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setFilterBitmap(true);
        paint = this.axisPaint;
        if (paint == null) {
            Intrinsics.throwNpe();
        }
        paint.setAntiAlias(true);
        this.labelPaint = new TextPaint();
        TextPaint textPaint = this.labelPaint;
        if (textPaint == null) {
            Intrinsics.throwNpe();
        }
        textPaint.setColor(-16777216);
        textPaint = this.labelPaint;
        if (textPaint == null) {
            Intrinsics.throwNpe();
        }
        textPaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.font_medium));
        textPaint = this.labelPaint;
        if (textPaint == null) {
            Intrinsics.throwNpe();
        }
        textPaint.setFilterBitmap(true);
        textPaint = this.labelPaint;
        if (textPaint == null) {
            Intrinsics.throwNpe();
        }
        textPaint.setAntiAlias(true);
        this.bounds = new RectF();
        this.valueBounds = new Rect();
        this.monthBounds = new Rect();
        TextPaint textPaint2 = this.labelPaint;
        if (textPaint2 == null) {
            Intrinsics.throwNpe();
        }
        textPaint2.getTextBounds("RM200", 0, ("RM200").length(), this.valueBounds);
        Rect rect = this.valueBounds;
        if (rect == null) {
            Intrinsics.throwNpe();
        }
        // labelWidth is the measured width of the sample value label plus medium spacing, and it
        // fixes where the guides and bars begin.
        this.labelWidth = (float) (rect.width() + getResources().getDimensionPixelSize(R.dimen.spacing_medium));
        textPaint2 = this.labelPaint;
        if (textPaint2 == null) {
            Intrinsics.throwNpe();
        }
        textPaint2.getTextBounds("OCT", 0, ("MAR").length(), this.monthBounds);
        rect = this.monthBounds;
        if (rect == null) {
            Intrinsics.throwNpe();
        }
        // The month sample's height plus medium spacing becomes labelHeight, and its width becomes
        // the width of every bar.
        this.labelHeight = rect.height() + getResources().getDimensionPixelSize(R.dimen.spacing_medium);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from both specs whatever their mode, so the view fills the space it is
        // offered, and bounds mirrors that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        RectF rectF = this.bounds;
        if (rectF == null) {
            Intrinsics.throwNpe();
        }
        rectF.set(0.0f, 0.0f, (float) width, (float) height);
        setMeasuredDimension(width, height);
    }

    public final void setList(ArrayList<? extends BarChartItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");

        // Only the first six items are shown
        this.items.clear();
        // The list is cut to its first six entries before sorting, so later entries are never
        // shown, however large they are.
        int count = 0;
        for (BarChartItem item : list) {
            if (++count > 6) {
                break;
            }
            this.items.add(item);
        }
        // Sorts in the reverse of BarChartItem's natural order, which therefore decides the
        // left-to-right order of the bars.
        Collections.sort(this.items, Collections.reverseOrder());

        if (!this.items.isEmpty()) {
            BarChartItem maxItem = Collections.max(this.items, new ValueComparator());
            // The scale top is the largest amount rounded up by roundUpAmount. A result of 0, or
            // an empty list, falls back to 100, so the labels and bar heights have a nonzero
            // maximum.
            this.maxValue = CommonUtils.INSTANCE.roundUpAmount(maxItem.getAmount());
            if (this.maxValue == 0) {
                this.maxValue = 100;
            }
        } else {
            this.maxValue = 100;
        }
        // postInvalidate lets setList be called from any thread, and the redraw happens later on
        // the UI thread.
        postInvalidate();
    }

    /**
     * Orders items by getAmount alone. Here it is used only to find the largest amount for the
     * scale.
     */
    public final class ValueComparator implements Comparator<BarChartItem> {
        public int compareValues(BarChartItem a, BarChartItem b) {
            Intrinsics.checkParameterIsNotNull(a, "a");
            Intrinsics.checkParameterIsNotNull(b, "b");
            if (a.getAmount() > b.getAmount()) {
                return 1;
            }
            if (a.getAmount() == b.getAmount()) {
                return 0;
            }

            return -1;
        }

        @Override
        public int compare(BarChartItem a, BarChartItem b) {
            return compareValues(a, b);
        }
    }
}
