/*
 * One bar chart point made of a sequence number, a timestamp and an amount. compareTo sorts points
 * latest timestamp first. Helper methods format the timestamp through DateUtils with patterns from
 * Constants, and build an eBill reference that also needs the bill account number from
 * SessionManager's account info. The class is open for extension; subclasses such as BillPayment
 * and BillStatement build on its constructors. Parcel data goes out as int, long, double, and the
 * Parcel constructor reads them back in that order.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.Constants;
import com.lorrorel.library.DateUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An item for bar chart
 */

public class BarChartItem implements KParcelable, Comparable {

    private int sequence;
    private long timestamp;
    private double amount;

    public final double getAmount() {
        return amount;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Orders items by timestamp, latest first.
     */
    public int compareTimestamp(BarChartItem other) {
        // Comparison is reversed on purpose for descending order. Example: this timestamp 200 and
        // other 100 give -1, so the later point sorts first.
        if (other.timestamp < timestamp) return -1;
        if (other.timestamp == timestamp) return 0;
        return 1;
    }

    /**
     * Division is done in double and then narrowed. Example: amount 30.0 over 7 days gives about
     * 4.2857f. Zero days gives Infinity, or NaN when amount is 0, rather than an exception.
     */
    public final float getAmountPer(int days) {
        return (float)((double)this.amount / (double)days);
    }

    /**
     * Get eBill reference
     *
     * @return  eBill reference
     */
    public final String getEbillReference() {
        // The result has the shape "eBILL_" + formatted date + "_" + bill account number.
        StringBuilder builder = (new StringBuilder()).append("eBILL_").append(DateUtils.INSTANCE.formatDate(this.timestamp, Constants.INSTANCE.getEbillDateFormat())).append("_");
        AccountInfo accountInfo = SessionManager.INSTANCE.getAccountInfo();
        // With no account info in the session this throws a NullPointerException, so call it only
        // once account info has been set.
        if (accountInfo == null) {
            Intrinsics.throwNpe();
        }

        return builder.append(accountInfo.getBillAccountNumber()).toString();
    }

    public final String getFormattedDate() {
        return DateUtils.INSTANCE.formatDate(this.timestamp, Constants.INSTANCE.getDateFormat());
    }

    public final String getFormattedTime() {
        return DateUtils.INSTANCE.formatDate(this.timestamp, Constants.INSTANCE.getTimeFormat());
    }

    public int compareTo(Object obj) {
        return compareTimestamp((BarChartItem) obj);
    }

    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest    The Parcel in which the object should be written.
     * @param flags   Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // BillStatement calls this first and then appends pdfId, so these three writes must stay
        // first and in this order.
        dest.writeInt(this.sequence);
        dest.writeLong(this.timestamp);
        dest.writeDouble(this.amount);
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Parcelable.Creator<BarChartItem> CREATOR = new Parcelable.Creator<BarChartItem>() {
        public BarChartItem createFromParcel(Parcel source) {
            return new BarChartItem(source);
        }

        public BarChartItem[] newArray(int size) {
            return new BarChartItem[size];
        }
    };

    public BarChartItem(Parcel p) {
        // Reads must follow the write order (int, long, double), or the values are misread.
        this.sequence = p.readInt();
        this.timestamp = p.readLong();
        this.amount = p.readDouble();
    }

    public BarChartItem(int sequence, long timestamp, double amount) {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.amount = amount;
    }

    // Each set bit of mask makes the matching argument take its default value.
    public BarChartItem(int sequence, long timestamp, double amount, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 zeroes only the timestamp, and sequence and amount keep the passed
        // values.
        this((mask & 1) != 0 ? 0 : sequence,
                (mask & 2) != 0 ? 0L : timestamp,
                (mask & 4) != 0 ? 0.0D : amount);
    }

    public BarChartItem() {
        // Mask 7 covers all three bits, so sequence, timestamp and amount all start at zero.
        this(0, 0L, 0.0D, 7, (DefaultConstructorMarker) null);
    }
}
