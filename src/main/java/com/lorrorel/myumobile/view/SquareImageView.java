/*
 * Runs the normal ImageView measure, then forces a square whose side is the measured height.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class SquareImageView extends ImageView {
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sides take the height, so the width from the first pass is discarded.
        width = getMeasuredHeight();
        height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }
}
