/*
 * Holds a credit balance, a lifecycle status string and supervision-expiry data (an expiry time as
 * a long, a stored remaining-days count and an expiry string), and passes them between Android
 * components as a Parcelable. Two getters derive values from the expiry time through CommonUtils
 * and SessionInfo rather than reading the stored count or string. The constructor, setters and
 * Parcel reader keep both String fields non-null. writeToParcel and the private Parcel constructor
 * share one field order, and equals and hashCode cover all five fields.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CreditSummary implements KParcelable {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final Parcelable.Creator<CreditSummary> CREATOR = new Parcelable.Creator<CreditSummary>() {
        @Override
        public CreditSummary createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new CreditSummary(source, (DefaultConstructorMarker) null);
        }

        @Override
        public CreditSummary[] newArray(int size) {
            return new CreditSummary[size];
        }
    };
    /**
     * This stored count is what getSupervisionExpiryRemainingDays returns.
     * getDaysUntilSupervisionExpiry instead computes its own figure from supervisionExpiryDate,
     * and nothing keeps the two in step.
     */
    private int supervisionExpiryRemainingDays;
    private double creditBalance;
    private String lifeCycleStatus;
    private String supervisionExpiry;
    /**
     * Read by the two derived getters but has no getter of its own. It is set independently of
     * supervisionExpiry, so the formatted date and the stored string can differ.
     */
    private long supervisionExpiryDate;

    public final double getCreditBalance() {
        return this.creditBalance;
    }

    public final void setCreditBalance(double value) {
        this.creditBalance = value;
    }

    public final void setSupervisionExpiryDate(long value) {
        this.supervisionExpiryDate = value;
    }

    /**
     * Recomputed through CommonUtils.daysUntil on every call; no result is cached in a field.
     */
    public final int getDaysUntilSupervisionExpiry() {
        return CommonUtils.Companion.daysUntil(this.supervisionExpiryDate);
    }

    public final String getFormattedSupervisionExpiryDate() {
        // Uses the session's expiry-date format. There is no -1 check here, unlike
        // BillSummary.formatDueDate, so every value is passed to formatDate.
        return CommonUtils.Companion.formatDate(this.supervisionExpiryDate, SessionInfo.Companion.getExpiryDateFormat());
    }

    public final void setLifeCycleStatus(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.lifeCycleStatus = value;
    }

    public final int getSupervisionExpiryRemainingDays() {
        return this.supervisionExpiryRemainingDays;
    }

    public final void setSupervisionExpiryRemainingDays(int value) {
        this.supervisionExpiryRemainingDays = value;
    }

    public final String getSupervisionExpiry() {
        return this.supervisionExpiry;
    }

    public final void setSupervisionExpiry(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.supervisionExpiry = value;
    }

    public CreditSummary(double creditBalance, long supervisionExpiryDate, String lifeCycleStatus, int supervisionExpiryRemainingDays, String supervisionExpiry) {
        Intrinsics.checkParameterIsNotNull(lifeCycleStatus, "lifeCycleStatus");
        Intrinsics.checkParameterIsNotNull(supervisionExpiry, "supervisionExpiry");
        this.creditBalance = creditBalance;
        this.supervisionExpiryDate = supervisionExpiryDate;
        this.lifeCycleStatus = lifeCycleStatus;
        this.supervisionExpiryRemainingDays = supervisionExpiryRemainingDays;
        this.supervisionExpiry = supervisionExpiry;
    }

    // Kotlin default-arguments constructor: each set bit in mask selects that parameter's default.
    public CreditSummary(double creditBalance, long supervisionExpiryDate, String lifeCycleStatus, int supervisionExpiryRemainingDays, String supervisionExpiry, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1, 2, 4, 8 and 16 default creditBalance, supervisionExpiryDate,
        // lifeCycleStatus, supervisionExpiryRemainingDays and supervisionExpiry, in that order, to
        // 0.0, 0L, "", 0 and "".
        this((mask & 1) != 0 ? 0.0D : creditBalance, (mask & 2) != 0 ? 0L : supervisionExpiryDate,
                (mask & 4) != 0 ? "" : lifeCycleStatus, (mask & 8) != 0 ? 0 : supervisionExpiryRemainingDays,
                (mask & 16) != 0 ? "" : supervisionExpiry);
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // Written as double, long, string, int, string. The Parcel constructor reads the same
        // types in the same order, and reordering either side alone would misread every later
        // field.
        dest.writeDouble(this.creditBalance);
        dest.writeLong(this.supervisionExpiryDate);
        dest.writeString(this.lifeCycleStatus);
        dest.writeInt(this.supervisionExpiryRemainingDays);
        dest.writeString(this.supervisionExpiry);
    }

    /**
     * Each readString result must be non-null or construction throws, which keeps both String
     * fields non-null.
     */
    private CreditSummary(Parcel p) {
        this.creditBalance = p.readDouble();
        this.supervisionExpiryDate = p.readLong();
        String value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.lifeCycleStatus = value;
        this.supervisionExpiryRemainingDays = p.readInt();
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.supervisionExpiry = value;
    }

    public CreditSummary(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    @Override
    public String toString() {
        String text = "CreditSummary(creditBalance=" + this.creditBalance + ", supervisionExpiryDate=" + this.supervisionExpiryDate + ", lifeCycleStatus=" + this.lifeCycleStatus + ", supervisionExpiryRemainingDays=" + this.supervisionExpiryRemainingDays + ", supervisionExpiry=" + this.supervisionExpiry;
        text = text + ")";
        return text;
    }

    @Override
    public int hashCode() {
        // Builds ((((balance*31 + expiryDate)*31 + status)*31 + remainingDays)*31 + expiry) from
        // per-field hashes. The double goes through doubleToLongBits and the long through a
        // high/low XOR fold. Despite its name, expiryHash holds the supervisionExpiry string's
        // hash, and a null string contributes 0.
        double value = this.creditBalance;
        long bits = Double.doubleToLongBits(value);
        int result = (int)(bits ^ bits >>> 32);
        bits = this.supervisionExpiryDate;
        int expiryDateHash = (int)(bits ^ bits >>> 32);
        String text = this.lifeCycleStatus;
        int expiryHash = 0;
        result = (result * 31 + expiryDateHash) * 31 + (text != null ? text.hashCode() : 0);
        result = (result * 31 + this.supervisionExpiryRemainingDays) * 31;
        text = this.supervisionExpiry;
        if (text != null) {
            expiryHash = text.hashCode();
        }

        return result + expiryHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CreditSummary) {
                CreditSummary other = (CreditSummary)o;
                // Double.compare keeps the balance test consistent with the bit-based hash, so NaN
                // equals NaN and 0.0 differs from -0.0.
                if (Double.compare(this.creditBalance, other.creditBalance) == 0 && this.supervisionExpiryDate == other.supervisionExpiryDate && Intrinsics.areEqual(this.lifeCycleStatus, other.lifeCycleStatus) && this.supervisionExpiryRemainingDays == other.supervisionExpiryRemainingDays && Intrinsics.areEqual(this.supervisionExpiry, other.supervisionExpiry)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public CreditSummary() {
        // Mask 31 defaults all five parameters, so the null Strings passed here become "".
        this(0.0D, 0L, (String) null, 0, (String) null, 31, (DefaultConstructorMarker) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // credit: the name GoLifeInsuranceDetailsActivity reads the balance under
    public final double getBalance() { return getCreditBalance(); }
}
