package com.lorrorel.myumobile.adapter;

import android.R;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The entries of a string array for a HintSpinner. With a hint, the array's last entry is the
 * hint: it sits at position getCount(), shown while nothing is chosen and left out of the list.
 */
public class HintArrayAdapter extends ArrayAdapter<String> {
    private final boolean hasHint;

    public HintArrayAdapter(Context context, int arrayRes, boolean hasHint) {
        super(context, R.layout.simple_spinner_item, Arrays.asList(context.getResources().getStringArray(arrayRes)));
        setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        this.hasHint = hasHint;
    }

    /** hasHint defaults to true when bit 4 of the mask is set. */
    public HintArrayAdapter(Context context, int arrayRes, boolean hasHint, int mask, DefaultConstructorMarker marker) {
        this(context, arrayRes, (mask & 4) != 0 || hasHint);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return hasHint && count > 0 ? count - 1 : count;
    }
}
