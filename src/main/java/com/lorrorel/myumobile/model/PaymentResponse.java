/*
 * Holds nineteen values named for a payment transaction: order number, transaction ids and status,
 * two signatures, several dates, a response code and text, an amount, an int type and a merchant
 * account number. It is a mutable object that Android can pass in a Parcel. Only orderNo,
 * txnStatus, merchantTranid, amount and type have accessors. The other fields are set only through
 * constructors or a Parcel. Values are stored exactly as given, with no parsing or checks.
 * writeToParcel and the private Parcel constructor share one order of eighteen strings and one
 * int.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentResponse implements KParcelable {

    private String orderNo;

    private String transactionId;
    private String txnStatus;
    private String txnSignature;
    private String txnSignature2;

    /**
     * Dates are kept as raw strings; no format is imposed or parsed here.
     */
    private String tranDate;
    private String merchantTranid;
    private String responseCode;
    private String responseDesc;
    private String customerId;
    private String authId;
    private String authDate;
    private String captureDate;
    private String frLevel;
    private String frScore;
    private String voidRevDate;
    /**
     * Amount is text, so equals compares it as text: "10.5" and "10.50" count as different
     * amounts.
     */
    private String amount;

    /**
     * The only non-string field. equals compares it with == and hashCode adds it as is.
     */
    private int type;

    private String merchantAccNo;

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }


    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }


    public final String getTxnStatus() {
        return this.txnStatus;
    }

    public final void setMerchantTranid(String merchantTranid) {
        this.merchantTranid = merchantTranid;
    }


    public final String getMerchantTranid() {
        return this.merchantTranid;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getAmount() {
        return this.amount;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Stores each argument as given, including nulls. Every other constructor ends up here.
     */
    public PaymentResponse(String orderNo, String transactionId, String txnStatus, String txnSignature, String txnSignature2, String tranDate, String merchantTranid, String responseCode, String responseDesc, String customerId, String authId, String authDate, String captureDate, String frLevel, String frScore, String voidRevDate, String amount, int type, String merchantAccNo) {
        this.orderNo = orderNo;
        this.transactionId = transactionId;
        this.txnStatus = txnStatus;
        this.txnSignature = txnSignature;
        this.txnSignature2 = txnSignature2;
        this.tranDate = tranDate;
        this.merchantTranid = merchantTranid;
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
        this.customerId = customerId;
        this.authId = authId;
        this.authDate = authDate;
        this.captureDate = captureDate;
        this.frLevel = frLevel;
        this.frScore = frScore;
        this.voidRevDate = voidRevDate;
        this.amount = amount;
        this.type = type;
        this.merchantAccNo = merchantAccNo;
    }


    // Each set bit of mask replaces the matching argument with its default value.
    public PaymentResponse(String orderNo, String transactionId, String txnStatus, String txnSignature, String txnSignature2, String tranDate, String merchantTranid, String responseCode, String responseDesc, String customerId, String authId, String authDate, String captureDate, String frLevel, String frScore, String voidRevDate, String amount, int type, String merchantAccNo, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask stands for parameter n in order, from 0x1 for orderNo to 0x40000 for
        // merchantAccNo. For example, mask 0x10001 defaults only orderNo and amount, while bit
        // 0x20000 sets type to 0.
        this((mask & 1) != 0 ? "" : orderNo, (mask & 2) != 0 ? "" : transactionId, (mask & 4) != 0 ? "" : txnStatus,
                (mask & 8) != 0 ? "" : txnSignature, (mask & 0x10) != 0 ? "" : txnSignature2,
                (mask & 0x20) != 0 ? "" : tranDate, (mask & 0x40) != 0 ? "" : merchantTranid,
                (mask & 0x80) != 0 ? "" : responseCode, (mask & 0x100) != 0 ? "" : responseDesc,
                (mask & 0x200) != 0 ? "" : customerId, (mask & 0x400) != 0 ? "" : authId,
                (mask & 0x800) != 0 ? "" : authDate, (mask & 0x1000) != 0 ? "" : captureDate,
                (mask & 0x2000) != 0 ? "" : frLevel, (mask & 0x4000) != 0 ? "" : frScore,
                (mask & 0x8000) != 0 ? "" : voidRevDate, (mask & 0x10000) != 0 ? "" : amount,
                (mask & 0x20000) != 0 ? 0 : type, (mask & 0x40000) != 0 ? "" : merchantAccNo);
    }

    public PaymentResponse() {
        // 524287 is 0x7FFFF, with all nineteen low bits set. So every string starts empty rather
        // than null, and type starts at 0.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0,
                null, 524287, (DefaultConstructorMarker) null);
    }

    @Override
    public String toString() {
        // Prints every field, including both signature fields; a null field appears as the text
        // null.
        return "PaymentResponse(orderNo=" + this.orderNo + ", transactionId=" + this.transactionId + ", txnStatus=" + this.txnStatus
                + ", txnSignature=" + this.txnSignature + ", txnSignature2=" + this.txnSignature2 + ", tranDate=" + this.tranDate
                + ", merchantTranid=" + this.merchantTranid + ", responseCode=" + this.responseCode + ", responseDesc=" + this.responseDesc
                + ", customerId=" + this.customerId + ", authId=" + this.authId + ", authDate=" + this.authDate + ", captureDate="
                + this.captureDate + ", frLevel=" + this.frLevel + ", frScore=" + this.frScore + ", voidRevDate=" + this.voidRevDate
                + ", amount=" + this.amount + ", type=" + this.type + ", merchantAccNo=" + this.merchantAccNo + ")";
    }

    @Override
    public int hashCode() {
        String value = this.orderNo;
        // Each string field adds its hashCode, or 0 when null, to the running result, which is
        // then multiplied by 31. Because of this, the same text in orderNo or in transactionId
        // gives a different hash.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.transactionId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.txnStatus;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.txnSignature;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.txnSignature2;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.tranDate;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.merchantTranid;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.responseCode;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.responseDesc;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.customerId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.authId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.authDate;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.captureDate;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.frLevel;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.frScore;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.voidRevDate;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.amount;
        // Folds amount and type in one step: after amount's hash the total is multiplied by 31,
        // type is added as is, and the total is multiplied by 31 again before merchantAccNo.
        result = ((result + (value != null ? value.hashCode() : 0)) * 31 + this.type) * 31;
        value = this.merchantAccNo;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PaymentResponse) {
                PaymentResponse response = (PaymentResponse) o;
                // Compares all nineteen fields, using null-safe areEqual for strings and == for
                // type. This is the same set hashCode uses, so equal responses hash alike.
                if (Intrinsics.areEqual(this.orderNo, response.orderNo) && Intrinsics.areEqual(this.transactionId, response.transactionId)
                        && Intrinsics.areEqual(this.txnStatus, response.txnStatus)
                        && Intrinsics.areEqual(this.txnSignature, response.txnSignature)
                        && Intrinsics.areEqual(this.txnSignature2, response.txnSignature2)
                        && Intrinsics.areEqual(this.tranDate, response.tranDate)
                        && Intrinsics.areEqual(this.merchantTranid, response.merchantTranid)
                        && Intrinsics.areEqual(this.responseCode, response.responseCode)
                        && Intrinsics.areEqual(this.responseDesc, response.responseDesc)
                        && Intrinsics.areEqual(this.customerId, response.customerId)
                        && Intrinsics.areEqual(this.authId, response.authId)
                        && Intrinsics.areEqual(this.authDate, response.authDate)
                        && Intrinsics.areEqual(this.captureDate, response.captureDate)
                        && Intrinsics.areEqual(this.frLevel, response.frLevel)
                        && Intrinsics.areEqual(this.frScore, response.frScore)
                        && Intrinsics.areEqual(this.voidRevDate, response.voidRevDate)
                        && Intrinsics.areEqual(this.amount, response.amount) && this.type == response.type
                        && Intrinsics.areEqual(this.merchantAccNo, response.merchantAccNo)) {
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
        // Writes eighteen strings and one int in constructor parameter order, with type as an int
        // between amount and merchantAccNo. The Parcel constructor reads them back by position, so
        // both lists must stay aligned.
        dest.writeString(orderNo);
        dest.writeString(transactionId);
        dest.writeString(txnStatus);
        dest.writeString(txnSignature);
        dest.writeString(txnSignature2);
        dest.writeString(tranDate);
        dest.writeString(merchantTranid);
        dest.writeString(responseCode);
        dest.writeString(responseDesc);
        dest.writeString(customerId);
        dest.writeString(authId);
        dest.writeString(authDate);
        dest.writeString(captureDate);
        dest.writeString(frLevel);
        dest.writeString(frScore);
        dest.writeString(voidRevDate);
        dest.writeString(amount);
        dest.writeInt(type);
        dest.writeString(merchantAccNo);
    }
    private PaymentResponse(Parcel in) {
        // Each read takes the next value, so one missing or extra read would shift every later
        // value into the wrong parameter.
        this(in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readInt(),
                in.readString()

        );

    }

    @Override
    public int describeContents() {
        // Delegates to KParcelable's default implementation instead of returning a value of its
        // own.
        return KParcelable.DefaultImpls.describeContents(this);
    }

    /**
     * Android's Parcelable mechanism rebuilds instances through this static field. newArray only
     * allocates, so each element starts as null.
     */
    public static final Parcelable.Creator<PaymentResponse> CREATOR =
            new Parcelable.Creator<PaymentResponse>() {
                @Override
                public PaymentResponse createFromParcel(Parcel source) {
                    return new PaymentResponse(source);
                }

                @Override
                public PaymentResponse[] newArray(int size) {
                    return new PaymentResponse[size];
                }
            };

    /**
     * Companion has no fields or methods; this static instance is created when the class loads.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
