/*
 * A Spinner that can show a hint entry placed just past the adapter's counted items. setHintArray
 * installs a HintArrayAdapter and selects that hint position, and the listener set up in every
 * constructor greys the shown text while the hint is selected. getHintState reports whether a real
 * item has been chosen. setArray installs the same adapter type without selecting the hint.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lorrorel.myumobile.adapter.HintArrayAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class HintSpinner extends Spinner {
    public HintSpinner(Context context) {
        super(checkContext(context));
        setupSelectionListener();
    }

    public HintSpinner(Context context, AttributeSet attrs) {
        super(checkContext(context), checkAttrs(attrs));
        setupSelectionListener();


    }

    public HintSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(checkContext(context), checkAttrs(attrs), defStyleAttr);
        setupSelectionListener();

    }

    public HintSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(checkContext(context), checkAttrs(attrs), defStyleAttr, mode);
        setupSelectionListener();

    }

    private static Context checkContext(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        return context;

    }

    private static AttributeSet checkAttrs(AttributeSet attrs) {

        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        return attrs;

    }
    /**
     * The spinner keeps a single item-selected listener, so a caller that sets its own replaces
     * this one and the hint is no longer greyed.
     */
    private final void setupSelectionListener() {

        setOnItemSelectedListener((AdapterView.OnItemSelectedListener) new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerAdapter adapter = HintSpinner.this.getAdapter();
                Intrinsics.checkExpressionValueIsNotNull((Object) adapter, "adapter");
                // The hint entry sits at the adapter's count and is shown in gray
                if (position == adapter.getCount() && parent != null && parent.getChildCount() > 0) {
                    // Child 0 of the spinner is the view that shows the current selection, and it
                    // is tinted only if it is a TextView.
                    View childAt = parent.getChildAt(0);
                    TextView textView = childAt instanceof TextView ? (TextView) childAt : null;
                    if (textView != null) {
                        textView.setTextColor(-7829368);
                    }
                }
            }
        });
    }

    public final int getHintState() {
        // Real items occupy positions 0 through count - 1, so only the hint can sit at the count.
        // A spinner filled through setArray starts at position 0 and therefore reports 1.
        int selectedItemPosition = getSelectedItemPosition();
        SpinnerAdapter adapter = getAdapter();
        Intrinsics.checkExpressionValueIsNotNull((Object) adapter, "adapter");
        // Returns 0 while the hint entry (at the adapter's count) is selected, and 1 otherwise.
        return selectedItemPosition == adapter.getCount() ? 0 : 1;
    }

    public final void setHintArray(int arrayRes) {
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        HintArrayAdapter hintArrayAdapter = new HintArrayAdapter(context, arrayRes, false, 4, null);
        setAdapter((SpinnerAdapter) hintArrayAdapter);
        // Selecting position getCount() shows the hint entry, which lies one past the last counted
        // item.
        setSelection(hintArrayAdapter.getCount());
    }

    public final void setArray(int arrayRes) {
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        setAdapter((SpinnerAdapter) new HintArrayAdapter(context, arrayRes, false));
    }

    public final void setArray(int arrayRes, int position) {
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        setAdapter((SpinnerAdapter) new HintArrayAdapter(context, arrayRes, false));
        // The selection is made after the new adapter is installed, so position refers to the new
        // list.
        setSelection(position);
    }


}
