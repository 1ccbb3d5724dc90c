/*
 * Adds a row decoration that reserves the drawable's intrinsic height below each row and paints
 * the drawable in that gap, from the padded left edge plus inset to the padded right edge.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a divider drawable under every row but the last, starting inset pixels from the left. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int inset;

    public DividerDecoration(Context context, int drawableRes, int inset) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, is given the divider's height of room at its bottom;
        // nothing is added above or at the sides.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Example: paddingLeft 16 and inset 56 start the line at x 72.
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops before the last attached child, so no line is painted under it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin, inside the room that getItemOffsets
            // reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
