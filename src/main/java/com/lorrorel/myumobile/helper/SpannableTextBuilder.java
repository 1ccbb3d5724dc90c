/*
 * Lets ProfileSettingActivity use util.SpannableTextBuilder. underline is overridden only to
 * return this subclass type, so chained calls keep it.
 */
package com.lorrorel.myumobile.helper;

/** {@link com.lorrorel.myumobile.util.SpannableTextBuilder} under the name ProfileSettingActivity uses. */
public class SpannableTextBuilder extends com.lorrorel.myumobile.util.SpannableTextBuilder {
    public SpannableTextBuilder(CharSequence text) { super(text); }

    @Override
    public SpannableTextBuilder underline() {
        super.underline();
        return this;
    }
}
