package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An item for bill statement
 */

public class BillStatement extends BarChartItem {
    private String pdfId;
    public final void setPdfId(String pdfId) {
        this.pdfId = pdfId;
    }
    public final String getPdfId() {
        return this.pdfId;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest    The Parcel in which the object should be written.
     * @param flags   Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // pdfId follows the three parent values, matching the read order in the Parcel
        // constructor.
        dest.writeString(this.pdfId);
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BillStatement(int sequence, long timestamp, double amount, String pdfId) {
        super(sequence, timestamp, amount);
        this.pdfId = pdfId;
    }

    // Each set bit of mask makes the matching argument take its default value.
    public BillStatement(int sequence, long timestamp, double amount, String pdfId, int mask, DefaultConstructorMarker marker) {
        // pdfId defaults to the empty string; the other defaults match BarChartItem.
        this((mask & 1) != 0 ? 0 : sequence,
                (mask & 2) != 0 ? 0L : timestamp,
                (mask & 4) != 0 ? 0.0D : amount,
                (mask & 8) != 0 ? "" : pdfId);
    }

    public BillStatement() {
        // Mask 15 sets all four bits, so pdfId starts as an empty string.
        this(0, 0, 0.0D, (String) null, 15, (DefaultConstructorMarker) null);
    }

    /**
     * This class needs its own creator, because the inherited one would build a plain BarChartItem
     * and leave pdfId unread.
     */
    public static final Parcelable.Creator<BillStatement> CREATOR = new Parcelable.Creator<BillStatement>() {
        public BillStatement createFromParcel(Parcel source) {
            return new BillStatement(source);
        }

        public BillStatement[] newArray(int size) {
            return new BillStatement[size];
        }
    };

    public BillStatement(Parcel p) {
        // Arguments are evaluated left to right, so the int, long and double are read in written
        // order before pdfId.
        super(p.readInt(), p.readLong(), p.readDouble());
        this.pdfId = p.readString();
    }
}
