/*
 * Holds one subscribed plan (display sequence, expiry timestamp and name) as a mutable value that
 * sorts by display sequence and can be passed between Android components in a Parcel. Equality and
 * hashing use all three fields, but ordering uses dispSeq alone. The expiry value is turned into
 * text only when asked, using the session's current date format.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 Object for Subscribed Plan information
 */
public final class SubscribedPlan implements Comparable, KParcelable {
    private int dispSeq;
    private long planExpiryDate;
    private String planName;

    public SubscribedPlan() {
        this(0, 0, "");
    }

    public SubscribedPlan(int dispSeq, long planExpiryDate, String planName) {
        this.dispSeq = dispSeq;
        this.planExpiryDate = planExpiryDate;
        this.planName = planName;
    }

    private SubscribedPlan(Parcel parcel) {
        // Reads an int, a long and a string, the same order writeToParcel writes them.
        this(parcel.readInt(), parcel.readLong(), parcel.readString());
    }

    /**
     * Returns -1, 0 or 1 based only on dispSeq. For example, 2 against 5 gives -1, and two plans
     * both at 3 give 0 whatever their names or dates. A null argument throws NullPointerException.
     */
    public int compareDispSeq(SubscribedPlan other) {
        if (this.dispSeq < other.dispSeq) {
            return -1;
        } else {
            return this.dispSeq == other.dispSeq ? 0 : 1;
        }
    }

    /**
     * Formats the stored expiry value with the date format SessionInfo holds at the moment of the
     * call, so the same plan can render differently if that format changes.
     */
    public final String getFormattedPlanExpiryDate() {
        CommonUtils utils = CommonUtils.INSTANCE;
        long expiryDate = this.planExpiryDate;
        String dateFormat = SessionInfo.INSTANCE.getDateFormat();
        return utils.formatDate(expiryDate, dateFormat);
    }

    public final String getPlanName() {
        return this.planName;
    }

    public final void setPlanName(String value) {
        this.planName = value;
    }

    public final void setDispSeq(int value) {
        this.dispSeq = value;
    }

    public final void setPlanExpiryDate(long value) {
        this.planExpiryDate = value;
    }

    @Override
    public String toString() {
        return "SubscribedPlan(dispSeq=" + this.dispSeq + ", planExpiryDate=" + this.planExpiryDate + ", planName=" + this.planName + ")";
    }

    /**
     * Folds the 64-bit expiry into 32 bits by XOR-ing its high and low halves, then chains
     * dispSeq, expiry and name by 31; a null name adds 0. For dispSeq 2, expiry 0 and a null name
     * the result is (2*31 + 0)*31 + 0 = 1922.
     */
    public int hashCode() {
        int planExpiryDateLong = (int) (this.planExpiryDate ^ this.planExpiryDate >>> 32);
        int result = this.dispSeq * 31;
        String name = this.planName;
        return (result + planExpiryDateLong) * 31 + (name != null ? name.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SubscribedPlan) {
                SubscribedPlan plan = (SubscribedPlan) other;
                if (this.dispSeq == plan.dispSeq && this.planExpiryDate == plan.planExpiryDate && Intrinsics.areEqual(this.planName, plan.planName)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
     return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public int compareTo(Object other) {
        // Casts without a check, so comparing against anything other than a SubscribedPlan throws
        // ClassCastException.
        return compareDispSeq((SubscribedPlan) other);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dispSeq);
        dest.writeLong(planExpiryDate);
        dest.writeString(planName);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion;

    public static final Creator<SubscribedPlan> CREATOR;

    static {
        Companion = new Companion();
        // Android uses this CREATOR to rebuild plans from a Parcel; newArray returns a null-filled
        // array of the given size.
        CREATOR = (Creator) (new Creator() {

            @Override
            public SubscribedPlan createFromParcel(Parcel source) {
                return new SubscribedPlan(source);
            }

            @Override
            public SubscribedPlan[] newArray(int size) {
                return new SubscribedPlan[size];
            }
        });
    }

    /**
     * Bit 1 of mask resets dispSeq to 0, bit 2 resets the expiry to 0L, and bit 4 resets the name
     * to "". For instance, mask 5 keeps only planExpiryDate.
     */
    public SubscribedPlan(int dispSeq, long planExpiryDate, String planName, int mask, DefaultConstructorMarker marker) {
        this(
                (mask & 1) != 0 ? 0 : dispSeq,
                (mask & 2) != 0 ? 0L : planExpiryDate,
                (mask & 4) != 0 ? "" : planName
        );
    }
}
