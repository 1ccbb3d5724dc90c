/*
 * Holds one balance summary entry (category, name, balance text and a display sequence), sorts by
 * that sequence and travels through an Android Parcel. writeToParcel writes the four fields in a
 * fixed order, and the private Parcel constructor reads them back in that same order. CREATOR
 * reaches that constructor through the public marker overload. The masked constructor swaps chosen
 * arguments for defaults: "" for strings and 0 for dispSeq. The no-arg constructor sets all four
 * mask bits.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A summary item for a balance
 */

public final class BalanceSummaryItem implements KParcelable, Comparable {

    private static final String TYPE_DATA = "Data";
    private static final String TYPE_SMS = "SMS";
    private static final String TYPE_VOICE = "Voice";

    private String category;

    private String name;

    private String balance;

    /**
     * dispSeq is the only sort key, so two items with equal sequences compare as 0 even when their
     * other fields differ and equals returns false.
     */
    private int dispSeq;

    /**
     * Orders items by display sequence, ascending.
     */
    public int compareDispSeq(BalanceSummaryItem other) {
        // Explicit comparisons avoid the overflow that subtracting two ints could give, as with
        // Integer.MIN_VALUE minus 1.
        if (dispSeq < other.dispSeq) return -1;
        if (dispSeq == other.dispSeq) return 0;
        return 1;
    }

    public int compareTo(Object obj) {
        // A non-BalanceSummaryItem argument makes the cast throw ClassCastException, and null
        // fails on other.dispSeq.
        return compareDispSeq((BalanceSummaryItem) obj);
    }

    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public BalanceSummaryItem(String category, String name, String balance, int dispSeq) {
        this.category = category;
        this.name = name;
        this.balance = balance;
        this.dispSeq = dispSeq;
    }

    // Each set bit of mask makes the matching argument take its default value.
    public BalanceSummaryItem(String category, String name, String balance, int dispSeq, int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 sets bits 1 and 4, so category and balance become "" while name and
        // dispSeq are kept as passed.
        this((mask & 1) != 0 ? "" : category,
                (mask & 2) != 0 ? "" : name,
                (mask & 4) != 0 ? "" : balance,
                (mask & 8) != 0 ? 0 : dispSeq);
    }

    public BalanceSummaryItem() {
        // Mask 15 covers all four bits, so the nulls passed here are replaced and the item starts
        // with three "" strings and dispSeq 0.
        this((String) null, (String) null, (String) null, 0, 15, (DefaultConstructorMarker) null);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BalanceSummaryItem) {
                BalanceSummaryItem item = (BalanceSummaryItem) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses String.equals.
                if (Intrinsics.areEqual(this.category, item.category)
                        && Intrinsics.areEqual(this.name, item.name)
                        && Intrinsics.areEqual(this.balance, item.balance)
                        && this.dispSeq == item.dispSeq) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String category = this.category;
        // Each field's hash is added and then multiplied by 31, and a null adds 0. With all
        // strings "" and dispSeq 3, the result is 3.
        int result = (category != null ? category.hashCode() : 0) * 31;
        String value = this.name;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.balance;
        return (result + (value != null ? value.hashCode() : 0)) * 31 + this.dispSeq;
    }

    public String toString() {
        return "BalanceSummaryItem(category=" + this.category + ", name=" + this.name + ", balance=" + this.balance + ", dispSeq=" + this.dispSeq + ")";
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest    The Parcel in which the object should be written.
     * @param flags   Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Reversing or inserting a write here needs the same change in the Parcel constructor, or
        // fields come back shifted.
        dest.writeString(this.category);
        dest.writeString(this.name);
        dest.writeString(this.balance);
        dest.writeInt(this.dispSeq);
    }

    /**
     * The Companion class declares no members besides its constructors.
     */
    public static final BalanceSummaryItem.Companion Companion = new BalanceSummaryItem.Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private BalanceSummaryItem(Parcel p) {
        // Java evaluates arguments left to right, so the three strings and the int are read in the
        // order they were written.
        this(p.readString(), p.readString(), p.readString(), p.readInt());
    }

    public BalanceSummaryItem(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    public static final Parcelable.Creator<BalanceSummaryItem> CREATOR = new Parcelable.Creator<BalanceSummaryItem>() {
        public BalanceSummaryItem createFromParcel(Parcel source) {
            // The marker is passed as null and only the Parcel is used.
            return new BalanceSummaryItem(source, null);
        }

        public BalanceSummaryItem[] newArray(int size) {
            return new BalanceSummaryItem[size];
        }
    };


}
