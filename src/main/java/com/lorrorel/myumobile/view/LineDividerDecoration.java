/*
 * Gives each list row except the adapter's final item the drawable's height of room below it, and
 * onDraw paints the line in that room; both steps use the same test for the final item, so
 * reserved room and painted lines match.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as a line under every row of a list but the last, across the list's
 * padded width, and leaves the drawable's height of room for it.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public LineDividerDecoration(Context context, int drawableRes) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that no longer belongs to the adapter yields NO_POSITION (-1), which never equals
        // the last index and so still gets room.
        int position = parent.getChildAdapterPosition(view);
        // With no adapter every row counts as last and gets no room; with 5 items only position 4
        // is last.
        boolean last = parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
        // The offset is bottom only, 0 for the last row.
        outRect.set(0, 0, 0, last ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Rows at the final adapter position are skipped, so a line is painted only where
            // getItemOffsets left room.
            if (parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1) {
                continue;
            }
            // The line begins below the child's bottom margin and is exactly the drawable's
            // intrinsic height tall.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
