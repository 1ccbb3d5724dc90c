/*
 * Holds one bill's figures (unbilled and current billed amounts, credit limit, and bill and due
 * dates as longs) and passes them between Android components as a Parcelable. Instances come from
 * the full constructor, from the mask constructor that the no-argument constructor calls, or from
 * CREATOR reading a Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order. equals and hashCode compare all five fields, so two summaries with identical values
 * behave as the same key in hashed collections.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BillSummary implements KParcelable {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Android reads this static field to rebuild instances. createFromParcel hands the Parcel to
     * the Parcel constructor, which reads fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<BillSummary> CREATOR = new Parcelable.Creator<BillSummary>() {
        @Override
        public BillSummary createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new BillSummary(source);
        }

        @Override
        public BillSummary[] newArray(int size) {
            return new BillSummary[size];
        }
    };
    private double csCreditLimit;
    private double currBilledAmount;
    /**
     * formatDueDate treats the exact value -1 as having no due date.
     */
    private long dueDate;
    private long billDate;
    private double unbilledAmount;

    public BillSummary() {
        // Mask 31 sets all five low bits, so every parameter takes its default: both amounts and
        // the credit limit become 0.0, and both dates become 0L.
        this(0.0D, 0.0D, 0L, 0.0D, 0L, 31, (DefaultConstructorMarker) null);
    }

    public final double getUnbilledAmount() {
        return this.unbilledAmount;
    }

    public final void setUnbilledAmount(double value) {
        this.unbilledAmount = value;
    }

    public final double getCurrBilledAmount() {
        return this.currBilledAmount;
    }

    public final void setCurrBilledAmount(double value) {
        this.currBilledAmount = value;
    }

    public final double getCsCreditLimit() {
        return this.csCreditLimit;
    }

    public final void setCsCreditLimit(double value) {
        this.csCreditLimit = value;
    }

    public final void setBillDate(long value) {
        this.billDate = value;
    }

    public final void setDueDate(long value) {
        this.dueDate = value;
    }

    /**
     * Only -1 yields "N/A". Any other value, including the default 0, goes to
     * CommonUtils.formatDate with the session's due-date format.
     */
    public final String formatDueDate() {
        return this.dueDate == -1L ? "N/A" : CommonUtils.Companion.formatDate(this.dueDate, SessionInfo.Companion.getDueDateFormat());
    }


    public BillSummary(double unbilledAmount, double currBilledAmount, long dueDate, double csCreditLimit, long billDate) {
        this.unbilledAmount = unbilledAmount;
        this.currBilledAmount = currBilledAmount;
        this.dueDate = dueDate;
        this.csCreditLimit = csCreditLimit;
        this.billDate = billDate;
    }

    // Kotlin default-arguments constructor: each set bit in mask selects that parameter's default.
    public BillSummary(double unbilledAmount, double currBilledAmount, long dueDate, double csCreditLimit, long billDate, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0D : unbilledAmount, (mask & 2) != 0 ? 0.0D : currBilledAmount,
                (mask & 4) != 0 ? 0L : dueDate, (mask & 8) != 0 ? 0.0D : csCreditLimit,
                (mask & 16) != 0 ? 0L : billDate);
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // The write order is unbilled, currBilled, billDate, creditLimit, dueDate, which differs
        // from the constructor's parameter order. A Parcel is read by position, not by name, so
        // the Parcel constructor must read this exact sequence or values land in the wrong fields.
        dest.writeDouble(this.unbilledAmount);
        dest.writeDouble(this.currBilledAmount);
        dest.writeLong(this.billDate);
        dest.writeDouble(this.csCreditLimit);
        dest.writeLong(this.dueDate);
    }

    public BillSummary(Parcel p) {
        super();
        Intrinsics.checkParameterIsNotNull(p, "p");
        this.unbilledAmount = p.readDouble();
        this.currBilledAmount = p.readDouble();
        this.billDate = p.readLong();
        this.csCreditLimit = p.readDouble();
        this.dueDate = p.readLong();
    }

    @Override
    public String toString() {

        String text = "BillSummary(unbilledAmount=" + this.unbilledAmount + ", currBilledAmount=" + this.currBilledAmount + ", dueDate=" + this.dueDate + ", csCreditLimit=" + this.csCreditLimit + ", billDate=" + this.billDate;
        text = text + ")";
        return text;
    }

    @Override
    public int hashCode() {
        // Each double is hashed through its raw bits, and each long is folded by XOR of its high
        // and low halves, the same mix Long.hashCode uses. For example, 0.0 has bits 0 and hashes
        // to 0, while -0.0 has a sign bit set and hashes to a nonzero value.
        double value = this.unbilledAmount;
        long bits = Double.doubleToLongBits(value);
        int unbilledHash = (int)(bits ^ bits >>> 32);
        value = this.currBilledAmount;
        bits = Double.doubleToLongBits(value);
        int currBilledHash = (int)(bits ^ bits >>> 32);
        bits = this.dueDate;
        int dueDateHash = (int)(bits ^ bits >>> 32);
        value = this.csCreditLimit;
        bits = Double.doubleToLongBits(value);
        int creditLimitHash = (int)(bits ^ bits >>> 32);
        bits = this.billDate;
        int billDateHash = (int)(bits ^ bits >>> 32);
        // Multiplying by 31 between fields makes the hash depend on field order as well as values.
        return (((unbilledHash * 31 + currBilledHash) * 31 + dueDateHash) * 31 + creditLimitHash) * 31 + billDateHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BillSummary) {
                BillSummary other = (BillSummary)o;
                // Double.compare rather than == keeps equals consistent with the bit-based hash:
                // it treats NaN as equal to itself and 0.0 as different from -0.0, just as
                // doubleToLongBits does.
                if (Double.compare(this.unbilledAmount, other.unbilledAmount) == 0 && Double.compare(this.currBilledAmount, other.currBilledAmount) == 0 && this.dueDate == other.dueDate && Double.compare(this.csCreditLimit, other.csCreditLimit) == 0 && this.billDate == other.billDate) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Declares no members beyond its two constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
