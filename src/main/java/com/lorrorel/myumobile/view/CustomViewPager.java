/*
 * Adds a switch to a ViewPager that can stop the user from swiping between pages.
 */
package com.lorrorel.myumobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class CustomViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves as a normal ViewPager. While it is false, both touch hooks
     * return false without calling ViewPager, so a swipe neither starts paging nor is taken from
     * child views. Pages can still be changed in code, because only touch handling is overridden.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(checkContext(context), checkAttrs(attrs));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public final void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    private static Context checkContext(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        return context;

    }

    private static AttributeSet checkAttrs(AttributeSet attrs) {

        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        return attrs;

    }
}
