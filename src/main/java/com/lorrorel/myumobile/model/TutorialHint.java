/*
 * Describes one tutorial hint: a position, a text resource id, x and y offsets, and optionally two
 * TextViews and a view id attached to it. Only the five int layout values travel through a Parcel.
 * The views and viewId stay with the live object, so a hint rebuilt from a Parcel has null views
 * and viewId 0 until the setters fill them in. equals and hashCode include the views, so attaching
 * or replacing a view changes the hint's hash.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 Object Class for Tutorial Hint
 */
public final class TutorialHint implements KParcelable {
    private int posX;
    private int posY;
    private int textRes;
    private int xOffset;
    private int yOffset;
    private TextView circleView;
    private TextView textView;
    private int viewId;

    public TutorialHint() {
        // Mask 255 sets all eight default bits, so every field starts at 0 or null.
        this(0, 0, 0, 0, 0, null, null, 0, 255, null);
    }

    public TutorialHint(int posX, int posY, int textRes, int xOffset, int yOffset) {
        // Mask 255 (1+2+...+128) makes the mask constructor reset all eight fields to 0 or null.
        // The five given values are then written over those defaults, leaving both views null and
        // viewId 0.
        this(0, 0, 0, 0, 0, null, null, 0, 255, null);
        this.posX = posX;
        this.posY = posY;
        this.textRes = textRes;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }
    public TutorialHint(int posX, int posY, int textRes, int xOffset, int yOffset,
                        TextView circleView, TextView textView, int viewId) {
        this.posX = posX;
        this.posY = posY;
        this.textRes = textRes;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.circleView = circleView;
        this.textView = textView;
        this.viewId = viewId;
    }

    private TutorialHint(Parcel parcel) {
        // Reads back only the five ints that writeToParcel writes, in the same order, through the
        // five-argument constructor.
        this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    public final int getTextRes() {
        return this.textRes;
    }

    public final int getXOffset() {
        return this.xOffset;
    }

    public final int getYOffset() {
        return this.yOffset;
    }

    /**
     * Returns circleView, which stays null until setCircleView is called or the eight-argument
     * constructor supplies it.
     */
    public final TextView getCircle() {
        return this.circleView;
    }

    public final void setCircleView(TextView view) {
        this.circleView = view;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    public final void setTextView(TextView view) {
        this.textView = view;
    }

    public final int getViewId() {
        return this.viewId;
    }

    public final void setViewId(int id) {
        this.viewId = id;
    }

    /**
     * component6, component7 and component8 return the same fields as getCircle, getTextView and
     * getViewId.
     */
    public final TextView component6() {
        return this.circleView;
    }

    public final TextView component7() {
        return this.textView;
    }

    public final int component8() {
        return this.viewId;
    }

    public String toString() {
        return "TutorialHint(x=" + this.posX + ", y=" + this.posY + ", textRes=" + this.textRes + ", xOffset=" + this.xOffset +
                ", yOffset=" + this.yOffset + ", circle=" + this.circleView + ", textView=" + this.textView + ", id=" + this.viewId + ")";
    }

    public int hashCode() {
        // Chains the eight fields by 31 in declaration order. The views add their own hashCode, or
        // 0 when null.
        int hash = ((this.posX * 31 + this.posY) * 31 + this.textRes) * 31;
        hash = (((hash + this.xOffset) * 31 + this.yOffset) * 31 + (this.circleView != null ? this.circleView.hashCode() : 0)) * 31;
        return (hash + (this.textView != null ? this.textView.hashCode() : 0)) * 31 + this.viewId;
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TutorialHint) {
                TutorialHint hint = (TutorialHint) other;
                // Views are compared with Intrinsics.areEqual, so they must be equal by the views'
                // own equals, and two null views count as equal.
                if ((this.posX == hint.posX) && (this.posY == hint.posY)
                        && (this.textRes == hint.textRes)
                        && (this.xOffset == hint.xOffset)
                        && (this.yOffset == hint.yOffset) && Intrinsics.areEqual(this.circleView, hint.circleView)
                        && Intrinsics.areEqual(this.textView, hint.textView)
                        && (this.viewId == hint.viewId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only posX, posY, textRes, xOffset and yOffset. circleView, textView and viewId
        // are not written, and the Parcel constructor reads exactly these five ints back.
        dest.writeInt(this.posX);
        dest.writeInt(this.posY);
        dest.writeInt(this.textRes);
        dest.writeInt(this.xOffset);
        dest.writeInt(this.yOffset);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion;

    public static final Parcelable.Creator<TutorialHint> CREATOR;

    static {
        Companion = new Companion();
        // Android uses this CREATOR to rebuild hints from a Parcel; newArray returns an array of
        // the requested size with every slot null.
        CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {

            @Override
            public TutorialHint createFromParcel(Parcel source) {
                return new TutorialHint(source);
            }

            @Override
            public TutorialHint[] newArray(int size) {
                return new TutorialHint[size];
            }
        });
    }

    public TutorialHint(int posX, int posY, int textRes, int xOffset, int yOffset, TextView circleView, TextView textView,
                        int viewId, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8 and 16 reset the five int layout values to 0, bits 32 and 64 reset the
        // two views to null, and bit 128 resets viewId to 0. For example, mask 96 clears only the
        // views.
        this(
                (mask & 1) != 0 ? 0 : posX,
                (mask & 2) != 0 ? 0 : posY,
                (mask & 4) != 0 ? 0 : textRes,
                (mask & 8) != 0 ? 0 : xOffset,
                (mask & 16) != 0 ? 0 : yOffset,
                (mask & 32) != 0 ? (TextView) null : circleView,
                (mask & 64) != 0 ? (TextView) null : textView,
                (mask & 128) != 0 ? 0 : viewId);
    }

}
