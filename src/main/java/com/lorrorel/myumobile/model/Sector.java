/*
 * Holds one slice's share, colour resource and kind, turns the share into a sweep angle for
 * drawing and builds its percentage labels on first use. Both labels are cached StaticLayouts
 * drawn with the text paints shared on PieChart.paints, so those paints must be ready before a
 * label is first asked for.
 */
package com.lorrorel.myumobile.model;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lorrorel.myumobile.view.PieChart;

import java.util.Locale;

/** One slice of a pie chart: a share (0..1) in a colour, labelled with its percentage (used, or left for the remainder). */
public final class Sector {
    private final double percent;
    private final int colorRes;
    private final boolean isRemainder;
    private StaticLayout fullSizeLabel;
    private StaticLayout compactLabel;

    public Sector(double percent, int colorRes, boolean isRemainder) {
        this.percent = percent;
        this.colorRes = colorRes;
        this.isRemainder = isRemainder;
    }

    public final double getPercent() { return percent; }
    public final int getColorRes() { return colorRes; }
    public final boolean isRemainder() { return isRemainder; }
    /**
     * A share of 0.25 gives a 90-degree sweep, and a share of 1 gives the full 360.
     */
    public final float getSweepAngle() { return (float) (percent * 360); }

    /**
     * Rounds to a whole percent, so 0.256 becomes "26%"; Locale.ENGLISH keeps Western digits
     * whatever the device language.
     */
    private String percentText() { return String.format(Locale.ENGLISH, "%d%%", Math.round(percent * 100)); }

    public final StaticLayout getFullSizeLabel() {
        // Built once and then reused; the second line says whether the slice is the remaining part
        // or the used part.
        if (fullSizeLabel == null) fullSizeLabel = layout(percentText() + (isRemainder ? "\nleft" : "\nused"), PieChart.paints.getMediumTextPaint());
        return fullSizeLabel;
    }

    public final StaticLayout getCompactLabel() {
        if (compactLabel == null) compactLabel = layout(percentText(), PieChart.paints.getSmallTextPaint());
        return compactLabel;
    }

    private static StaticLayout layout(String text, TextPaint paint) {
        // Sizes the layout to the text's widest line, rounded up so no glyph is cut off; the floor
        // of 1 keeps the width positive even for text that measures 0.
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }
}
