/*
 * Holds one mobile account's subscription details and derives the categories the app branches on,
 * such as prepaid or postpaid, primary or supplementary, barred, and the special card type. Each
 * derived check compares one or two fields against fixed codes. Instances move between screens as
 * Parcelables, so writeToParcel and the private Parcel constructor must list the sixteen fields in
 * the same order. equals, hashCode and toString cover the same sixteen fields. The no-argument
 * constructor goes through the masked constructor, so every field starts out empty rather than
 * null.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccountInfo implements KParcelable {

    public static final Companion companion = new Companion();
    private String billAccountNumber;
    private String contractStatus;
    /**
     * Numeric plan code; only 100 and 104 are singled out, by isRatePlanCode100, isRatePlanCode104
     * and isPrimaryFspStandard.
     */
    private int ratePlanCode;
    private String customerName;
    private String ratePlan;
    private String actualName;
    private String csCode;
    private String coId;
    /**
     * P marks a primary line and S a supplementary one; any other value, null included, makes both
     * isPrimary and isSupplementary false.
     */
    private String prinSupIndicator;
    private String csId;
    private String fspGroupId;
    /**
     * 1 means prepaid and 2 postpaid, as read by isPrepaid and isPostpaid; 0, the default, is
     * neither.
     */
    private int subscriberIndicator;
    private String serviceBarringStatus;
    private String billCycleDate;
    private String fspIndicator;
    /**
     * Carried through equals, hashCode and the parcel; no derived check here reads it.
     */
    private boolean isLimited;
    /**
     * Rebuilds an instance through the private Parcel constructor, which reads the values back in
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public final String getBillAccountNumber() {
        return this.billAccountNumber;
    }

    public final void setBillAccountNumber(String billAccountNumber) {
        this.billAccountNumber = billAccountNumber;
    }

    /**
     * contractStatus, coId and serviceBarringStatus have setters but no getters; they are read
     * only by equals, hashCode, toString, the parcel and, for the barring status, isServiceBarred.
     */
    public final void setContractStatus(String contractStatus) {
        this.contractStatus = contractStatus;
    }

    public final int getRatePlanCode() {
        return this.ratePlanCode;
    }

    public final void setRatePlanCode(int ratePlanCode) {
        this.ratePlanCode = ratePlanCode;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public final String getRatePlan() {
        return this.ratePlan;
    }

    public final void setRatePlan(String ratePlan) {
        this.ratePlan = ratePlan;
    }

    public final String getActualName() {
        return this.actualName;
    }

    public final void setActualName(String actualName) {
        this.actualName = actualName;
    }

    public final String getCsCode() {
        return this.csCode;
    }

    public final void setCsCode(String csCode) {
        this.csCode = csCode;
    }

    public final void setCoId(String coId) {
        this.coId = coId;
    }

    public final String getPrinSupIndicator() {
        return this.prinSupIndicator;
    }

    public final void setPrinSupIndicator(String prinSupIndicator) {
        this.prinSupIndicator = prinSupIndicator;
    }

    public final String getCsId() {
        return this.csId;
    }

    public final void setCsId(String csId) {
        this.csId = csId;
    }

    public final String getFspGroupId() {
        return this.fspGroupId;
    }

    public final void setFspGroupId(String fspGroupId) {
        this.fspGroupId = fspGroupId;
    }

    public final int getSubscriberIndicator() {
        return this.subscriberIndicator;
    }

    public final void setSubscriberIndicator(int subscriberIndicator) {
        this.subscriberIndicator = subscriberIndicator;
    }

    public final void setServiceBarringStatus(String serviceBarringStatus) {
        this.serviceBarringStatus = serviceBarringStatus;
    }

    public final String getBillCycleDate() {
        return this.billCycleDate;
    }

    public final void setBillCycleDate(String billCycleDate) {
        this.billCycleDate = billCycleDate;
    }

    public final String getFspIndicator() {
        return this.fspIndicator;
    }

    public final void setFspIndicator(String fspIndicator) {
        this.fspIndicator = fspIndicator;
    }

    public final boolean isLimited() {
        return this.isLimited;
    }

    public final void setLimited(boolean isLimited) {
        this.isLimited = isLimited;
    }

    public final boolean isPrepaid() {
        return this.subscriberIndicator == 1;
    }

    public final boolean isPostpaid() {
        return this.subscriberIndicator == 2;
    }

    public final boolean isRatePlanCode100() {
        return this.ratePlanCode == 100;
    }

    public final boolean isRatePlanCode104() {
        return this.ratePlanCode == 104;
    }

    public final String getAccountType() {
        // Prepaid is tested first; subscriberIndicator 2 gives postpaid, and 0 or any other value
        // gives an empty string.
        return (this.isPrepaid() ? "prepaid" : (this.isPostpaid() ? "postpaid" : ""));
    }

    public final boolean isPrimary() {
        // Putting the constant first means a null indicator simply yields false instead of
        // throwing.
        return "P".equals(this.prinSupIndicator);
    }

    public final boolean isSupplementary() {
        return "S".equals(this.prinSupIndicator);
    }

    public final boolean isFspIndicated() {
        return "Y".equals(this.fspIndicator);
    }

    public final boolean isPrimaryFsp() {
        return this.isPrimary() && this.isFspIndicated();
    }

    /**
     * True for a primary line with FSP indicator Y whose plan code is neither 100 nor 104: P, Y
     * and code 101 pass, while P, Y and code 104 do not.
     */
    public final boolean isPrimaryFspStandard() {
        return this.isPrimary() && this.isFspIndicated() && !this.isRatePlanCode100() && !this.isRatePlanCode104();
    }

    public final boolean isServiceBarred() {
        // Exact, case-sensitive match, so a lowercase value or null counts as not barred.
        return "Barred".equals(this.serviceBarringStatus);
    }

    public final boolean isCustomerNameEqualActualName() {
        // TextUtils.equals treats two nulls as equal, but a null against an empty string as
        // different.
        return TextUtils.equals(this.customerName, this.actualName);
    }

    public final boolean isSpecialCardType() {
        // Compares the plan name exactly with one fixed string; isWeChat returns this same result.
        return "乐游卡".equals(this.ratePlan);
    }

    @Override
    public int describeContents() {
        // Delegates to the interface's default implementation.
        return KParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once. Otherwise the other object must be an AccountInfo with
        // all sixteen fields matching, strings through TextUtils.equals so that null matches null;
        // any other type returns false.
        if (this != other) {
            if (other instanceof AccountInfo) {
                AccountInfo info = (AccountInfo) other;
                if (TextUtils.equals(this.billAccountNumber, info.billAccountNumber) && TextUtils.equals(this.contractStatus, info.contractStatus)
                        && this.ratePlanCode == info.ratePlanCode && TextUtils.equals(this.customerName, info.customerName)
                        && TextUtils.equals(this.ratePlan, info.ratePlan) && TextUtils.equals(this.actualName, info.actualName)
                        && TextUtils.equals(this.csCode, info.csCode) && TextUtils.equals(this.coId, info.coId)
                        && TextUtils.equals(this.prinSupIndicator, info.prinSupIndicator) && TextUtils.equals(this.csId, info.csId)
                        && TextUtils.equals(this.fspGroupId, info.fspGroupId) && this.subscriberIndicator == info.subscriberIndicator
                        && TextUtils.equals(this.serviceBarringStatus, info.serviceBarringStatus) && TextUtils.equals(this.billCycleDate, info.billCycleDate)
                        && TextUtils.equals(this.fspIndicator, info.fspIndicator) && this.isLimited == info.isLimited) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step adds one field's hash, 0 for null, and multiplies by 31, in the same field
        // order as equals. Because equal strings hash alike and the ints are added directly,
        // objects that are equal under equals get the same hash.
        int result = (this.billAccountNumber != null ? this.billAccountNumber.hashCode() : 0) * 31;
        // This line folds two fields: contractStatus, then the int ratePlanCode, which needs no
        // null check.
        result = ((result + (this.contractStatus != null ? this.contractStatus.hashCode() : 0)) * 31 + this.ratePlanCode) * 31;
        result = (result + (this.customerName != null ? this.customerName.hashCode() : 0)) * 31;
        result = (result + (this.ratePlan != null ? this.ratePlan.hashCode() : 0)) * 31;
        result = (result + (this.actualName != null ? this.actualName.hashCode() : 0)) * 31;
        result = (result + (this.csCode != null ? this.csCode.hashCode() : 0)) * 31;
        result = (result + (this.coId != null ? this.coId.hashCode() : 0)) * 31;
        result = (result + (this.prinSupIndicator != null ? this.prinSupIndicator.hashCode() : 0)) * 31;
        result = (result + (this.csId != null ? this.csId.hashCode() : 0)) * 31;
        result = ((result + (this.fspGroupId != null ? this.fspGroupId.hashCode() : 0)) * 31 + this.subscriberIndicator) * 31;
        result = (result + (this.serviceBarringStatus != null ? this.serviceBarringStatus.hashCode() : 0)) * 31;
        result = (result + (this.billCycleDate != null ? this.billCycleDate.hashCode() : 0)) * 31;
        result = (result + (this.fspIndicator != null ? this.fspIndicator.hashCode() : 0)) * 31;
        // The boolean is added last, as 1 or 0, with no final multiply.
        return result + (this.isLimited ? 1 : 0);
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in declaration order, null strings printed as null.
        return "AccountInfo(billAccountNumber=" + this.billAccountNumber + ", contractStatus=" + this.contractStatus + ", ratePlanCode=" + this.ratePlanCode + ", customerName=" + this.customerName + ", ratePlan=" + this.ratePlan + ", actualName=" + this.actualName + ", csCode=" + this.csCode + ", coId=" + this.coId + ", prinSupIndicator=" + this.prinSupIndicator + ", csId=" + this.csId + ", fspGroupId=" + this.fspGroupId + ", subscriberIndicator=" + this.subscriberIndicator + ", serviceBarringStatus=" + this.serviceBarringStatus + ", billCycleDate=" + this.billCycleDate + ", fspIndicator=" + this.fspIndicator + ", isLimited=" + this.isLimited + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format. The Parcel constructor reads in exactly this
        // order, so adding, removing or reordering a field needs the same change in both places.
        dest.writeString(this.billAccountNumber);
        dest.writeString(this.contractStatus);
        dest.writeInt(this.ratePlanCode);
        dest.writeString(this.customerName);
        dest.writeString(this.ratePlan);
        dest.writeString(this.actualName);
        dest.writeString(this.csCode);
        dest.writeString(this.coId);
        dest.writeString(this.prinSupIndicator);
        dest.writeString(this.csId);
        dest.writeString(this.fspGroupId);
        dest.writeInt(this.subscriberIndicator);
        dest.writeString(this.serviceBarringStatus);
        dest.writeString(this.billCycleDate);
        dest.writeString(this.fspIndicator);
        // The boolean goes through ParcelUtils and is paired with ParcelUtils.readBoolean on the
        // reading side.
        ParcelUtils.writeBoolean(dest, this.isLimited);
    }

    public AccountInfo() {
        // Mask 65535 (0xFFFF) sets all sixteen bits, so every argument given here is replaced:
        // strings become empty, ints 0 and the flag false, which yields empty strings rather than
        // nulls.
        this(null, null, 0, null, null, null, null, null, null, null, null, 0, null, null, null, false, 65535, null);
    }

    public AccountInfo(String billAccountNumber, String contractStatus, int ratePlanCode, String customerName, String ratePlan, String actualName, String csCode, String coId, String prinSupIndicator, String csId, String fspGroupId, int subscriberIndicator, String serviceBarringStatus, String billCycleDate, String fspIndicator, boolean isLimited) {
        this.billAccountNumber = billAccountNumber;
        this.contractStatus = contractStatus;
        this.ratePlanCode = ratePlanCode;
        this.customerName = customerName;
        this.ratePlan = ratePlan;
        this.actualName = actualName;
        this.csCode = csCode;
        this.coId = coId;
        this.prinSupIndicator = prinSupIndicator;
        this.csId = csId;
        this.fspGroupId = fspGroupId;
        this.subscriberIndicator = subscriberIndicator;
        this.serviceBarringStatus = serviceBarringStatus;
        this.billCycleDate = billCycleDate;
        this.fspIndicator = fspIndicator;
        this.isLimited = isLimited;
    }

    // Each set bit in the mask replaces the matching argument with its default value
    public AccountInfo(String billAccountNumber, String contractStatus, int ratePlanCode, String customerName, String ratePlan, String actualName, String csCode, String coId, String prinSupIndicator, String csId, String fspGroupId, int subscriberIndicator, String serviceBarringStatus, String billCycleDate, String fspIndicator, boolean isLimited, int mask, DefaultConstructorMarker marker) {
        // Bits follow parameter order, from 1 for billAccountNumber up to 0x8000 for isLimited.
        // Mask 5 (1 + 4), for example, blanks billAccountNumber to an empty string and sets
        // ratePlanCode to 0, while keeping the rest as passed.
        this((mask & 1) != 0 ? "" : billAccountNumber, (mask & 2) != 0 ? "" : contractStatus, (mask & 4) != 0 ? 0 : ratePlanCode,
                (mask & 8) != 0 ? "" : customerName, (mask & 16) != 0 ? "" : ratePlan, (mask & 32) != 0 ? "" : actualName,
                (mask & 64) != 0 ? "" : csCode, (mask & 128) != 0 ? "" : coId, (mask & 256) != 0 ? "" : prinSupIndicator,
                (mask & 512) != 0 ? "" : csId, (mask & 1024) != 0 ? "" : fspGroupId, (mask & 2048) != 0 ? 0 : subscriberIndicator,
                (mask & 4096) != 0 ? "" : serviceBarringStatus, (mask & 8192) != 0 ? "" : billCycleDate,
                (mask & 16384) != 0 ? "" : fspIndicator, (mask & 0x8000) != 0 ? false : isLimited);
    }

    private AccountInfo(Parcel src) {
        // Java evaluates arguments left to right, so these reads happen in the same order that
        // writeToParcel wrote the values.
        this(src.readString(), src.readString(), src.readInt(), src.readString(), src.readString(), src.readString(), src.readString(), src.readString(), src.readString(), src.readString(), src.readString(), src.readInt(), src.readString(), src.readString(), src.readString(), ParcelUtils.readBoolean(src));
    }

    // home
    /** The special (Chinese visitor) card's lines are served on the WeChat hotline. */
    public final boolean isWeChat() {
        return this.isSpecialCardType();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
