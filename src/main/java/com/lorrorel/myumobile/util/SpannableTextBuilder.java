/*
 * Wraps one text in a SpannableString and lays each chosen style over the whole of it, so the
 * calls can be chained and any number of styles stack on the same text.
 */
package com.lorrorel.myumobile.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/** Styles a whole text: new SpannableTextBuilder(text).bold().underline().build(). */
public class SpannableTextBuilder {
    private final SpannableString text;

    public SpannableTextBuilder(CharSequence text) {
        // The text is held as a SpannableString, so the styles are set on this builder's own text.
        this.text = new SpannableString(text);
    }

    private SpannableTextBuilder span(Object span) {
        // Each style covers the text from 0 to its current length; with SPAN_EXCLUSIVE_EXCLUSIVE,
        // text later inserted at either end does not take the style.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableTextBuilder bold() { return span(new StyleSpan(Typeface.BOLD)); }
    public SpannableTextBuilder underline() { return span(new UnderlineSpan()); }
    public SpannableTextBuilder large() { return span(new RelativeSizeSpan(1.5f)); }
    public SpannableTextBuilder color(int color) { return span(new ForegroundColorSpan(color)); }

    /**
     * Gives the builder's own SpannableString, so styles added after build still change what was
     * returned.
     */
    public SpannableString build() { return text; }

    /**
     * TextUtils.concat keeps each part's spans in the joined result.
     */
    public static CharSequence join(CharSequence... parts) { return TextUtils.concat(parts); }
}
