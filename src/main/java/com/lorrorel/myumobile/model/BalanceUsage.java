/*
 * Carries one balance and usage component: a usage percentage, a display sequence and twelve
 * strings covering line, amounts, quota, display flags and expiry date. compareTo sorts instances
 * ascending by dispSeq. writeToParcel and the private Parcel constructor move all fourteen values
 * across a Parcel, and CREATOR reaches that constructor through the marker overload. equals and
 * hashCode use every field. The masked constructor gives chosen arguments defaults: "" for most
 * strings, 0 for numbers and "Y" for displayPie and displayDatapool.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Balance & usage information
 */

public final class BalanceUsage implements KParcelable,Comparable {

    /**
     * usagePercent is hashed through its raw long bits and compared with Double.compare, so 0.0
     * and -0.0 count as different values.
     */
    private double usagePercent;
    private String balance;
    private String entityTypeKey;
    private String msisdn;
    private String componentName;
    /**
     * dispSeq is the only key compareTo looks at; the other thirteen fields play no part in
     * ordering.
     */
    private int dispSeq;
    private String usage;
    private String lineType;
    private String componentFooterInfo;
    private String balanceDesc;
    private String quota;
    /**
     * displayPie and displayDatapool default to "Y" rather than "" when their mask bits are set;
     * no code here checks what values they hold.
     */
    private String displayPie;
    private String displayDatapool;
    private String expiryDate;

    /**
     * Orders items by display sequence, ascending.
     */
    public int compareDispSeq(BalanceUsage other) {
         // Explicit comparisons avoid the int overflow that subtraction could give near
         // Integer.MIN_VALUE or MAX_VALUE.
         if (dispSeq < other.dispSeq) return -1;
         if (dispSeq == other.dispSeq) return 0;
         return 1;
    }

    public int compareTo(Object obj) {
        // A non-BalanceUsage argument makes the cast throw ClassCastException, and null fails on
        // other.dispSeq.
        return compareDispSeq((BalanceUsage) obj);
    }

    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public BalanceUsage(double usagePercent, String balance, String entityTypeKey, String msisdn, String componentName, int dispSeq, String usage, String lineType, String componentFooterInfo, String balanceDesc, String quota, String displayPie, String displayDatapool, String expiryDate) {
        this.usagePercent = usagePercent;
        this.balance = balance;
        this.entityTypeKey = entityTypeKey;
        this.msisdn = msisdn;
        this.componentName = componentName;
        this.dispSeq = dispSeq;
        this.usage = usage;
        this.lineType = lineType;
        this.componentFooterInfo = componentFooterInfo;
        this.balanceDesc = balanceDesc;
        this.quota = quota;
        this.displayPie = displayPie;
        this.displayDatapool = displayDatapool;
        this.expiryDate = expiryDate;
    }

    // Each set bit of mask makes the matching argument take its default value.
    public BalanceUsage(double usagePercent, String balance, String entityTypeKey, String msisdn, String componentName, int dispSeq, String usage, String lineType, String componentFooterInfo, String balanceDesc, String quota, String displayPie, String displayDatapool, String expiryDate, int mask, DefaultConstructorMarker marker) {
        // Bit n, counted from 0, stands for the (n+1)th parameter. Example: mask 6144 is 2048 plus
        // 4096, so only displayPie and displayDatapool become "Y", and every other argument is
        // kept.
        this((mask & 1) != 0 ? 0.0D : usagePercent,
                (mask & 2) != 0 ? "" : balance,
                (mask & 4) != 0 ? "" : entityTypeKey,
                (mask & 8) != 0 ? "" : msisdn,
                (mask & 16) != 0 ? "" : componentName,
                (mask & 32) != 0 ? 0 : dispSeq,
                (mask & 64) != 0 ? "" : usage,
                (mask & 128) != 0 ? "" : lineType,
                (mask & 256) != 0 ? "" : componentFooterInfo,
                (mask & 512) != 0 ? "" : balanceDesc,
                (mask & 1024) != 0 ? "" : quota,
                (mask & 2048) != 0 ? "Y" : displayPie,
                (mask & 4096) != 0 ? "Y" : displayDatapool,
                (mask & 8192) != 0 ? "" : expiryDate);
    }

    public BalanceUsage() {
        // 16383 is 2^14 - 1, so all fourteen bits are set. The result has usagePercent 0.0,
        // dispSeq 0, displayPie and displayDatapool "Y", and every other string "".
        this(0.0D, (String) null, (String) null, (String) null, (String) null, 0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 16383, (DefaultConstructorMarker) null);
    }

    public String toString() {
        return "BalanceUsage(usagePercent=" + this.usagePercent + ", balance=" + this.balance + ", entityTypeKey=" + this.entityTypeKey + ", msisdn=" + this.msisdn + ", componentName=" + this.componentName + ", dispSeq=" + this.dispSeq + ", usage=" + this.usage + ", lineType=" + this.lineType + ", componentFooterInfo=" + this.componentFooterInfo + ", balanceDesc=" + this.balanceDesc + ", quota=" + this.quota + ", displayPie=" + this.displayPie + ", displayDatapool=" + this.displayDatapool + ", expiryDate=" + this.expiryDate + ")";
    }

    /**
     * Flatten this object in to a Parcel.
     * Every field is written, the expiry date last.
     *
     * @param dest    The Parcel in which the object should be written.
     * @param flags   Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values go out, in the same order the Parcel constructor reads them. Adding or
        // moving a field means changing both places.
        dest.writeDouble(usagePercent);
        dest.writeString(balance);
        dest.writeString(entityTypeKey);
        dest.writeString(msisdn);
        dest.writeString(componentName);
        dest.writeInt(dispSeq);
        dest.writeString(usage);
        dest.writeString(lineType);
        dest.writeString(componentFooterInfo);
        dest.writeString(balanceDesc);
        dest.writeString(quota);
        dest.writeString(displayPie);
        dest.writeString(displayDatapool);
        dest.writeString(expiryDate);
    }

    /**
     * The Companion class declares no members besides its constructors.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Parcelable.Creator<BalanceUsage> CREATOR = new Parcelable.Creator<BalanceUsage>() {
        public BalanceUsage createFromParcel(Parcel source) {
            // The marker is passed as null; only the Parcel is used.
            return new BalanceUsage(source, null);
        }

        public BalanceUsage[] newArray(int size) {
            return new BalanceUsage[size];
        }
    };

    private BalanceUsage(Parcel p) {
        // Reads the fourteen written values left to right in written order. Mask 0 sets no bits,
        // so every string, null included, is kept exactly as read.
        this(p.readDouble(), p.readString(), p.readString(), p.readString(), p.readString(), p.readInt(),
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString(), 0, null);
    }

    /**
     * CREATOR goes through this overload, which simply delegates to the private Parcel constructor
     * and ignores the marker.
     */
    public BalanceUsage(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    public int hashCode() {
        // The double is folded as Double.hashCode does, by XOR of its high and low 32 bits. 0.0
        // gives 0, while -0.0, whose bits are 0x8000000000000000, gives Integer.MIN_VALUE.
        long bits = Double.doubleToLongBits(this.usagePercent);
        int result = (int) (bits ^ bits >>> 32);
        String value = this.balance;
        // From here each step adds the next field's hash, with 0 for null, and multiplies by 31.
        // The order follows the field declarations.
        result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.entityTypeKey;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.msisdn;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.componentName;
        // dispSeq is added as a plain int between componentName and usage, matching its place in
        // the field list.
        result = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.dispSeq) * 31;
        value = this.usage;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.lineType;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.componentFooterInfo;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.balanceDesc;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.quota;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.displayPie;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.displayDatapool;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.expiryDate;
        // The final field is added without the trailing multiply by 31.
        return result + (value != null ? value.hashCode() : 0);
    }

    public boolean equals(Object other) {
        // Identity returns true at once, before any field is compared.
        if (this != other) {
            if (other instanceof BalanceUsage) {
                BalanceUsage item = (BalanceUsage) other;
                // Double.compare rather than == keeps equals consistent with hashCode for NaN and
                // signed zero. expiryDate takes part here as well.
                if (Double.compare(this.usagePercent, item.usagePercent) == 0
                        && Intrinsics.areEqual(this.balance, item.balance)
                        && Intrinsics.areEqual(this.entityTypeKey, item.entityTypeKey)
                        && Intrinsics.areEqual(this.msisdn, item.msisdn)
                        && Intrinsics.areEqual(this.componentName, item.componentName)
                        && this.dispSeq == item.dispSeq
                        && Intrinsics.areEqual(this.usage, item.usage)
                        && Intrinsics.areEqual(this.lineType, item.lineType)
                        && Intrinsics.areEqual(this.componentFooterInfo, item.componentFooterInfo)
                        && Intrinsics.areEqual(this.balanceDesc, item.balanceDesc)
                        && Intrinsics.areEqual(this.quota, item.quota)
                        && Intrinsics.areEqual(this.displayPie, item.displayPie)
                        && Intrinsics.areEqual(this.displayDatapool, item.displayDatapool)
                        && Intrinsics.areEqual(this.expiryDate, item.expiryDate)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
