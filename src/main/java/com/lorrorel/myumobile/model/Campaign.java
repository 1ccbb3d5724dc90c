/*
 * Describes one promotional offer (an int id, display texts, an image URL, a voucher code, and
 * voucher effective and expiry times as longs) and passes it between Android components as a
 * Parcelable. Every String field is kept non-null in four ways. The full constructor and each
 * setter reject null. The mask constructor substitutes "" for defaulted parameters. The Parcel
 * constructor throws if a read string comes back null. writeToParcel and the private Parcel
 * constructor share one field order, and equals and hashCode cover all nine fields.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Campaign implements KParcelable {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * The Parcel constructor is private, so CREATOR calls the public overload that takes a marker.
     * The null marker is only forwarded, never read.
     */
    public static final Parcelable.Creator<Campaign> CREATOR = new Parcelable.Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new Campaign(source, (DefaultConstructorMarker) null);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };
    private int offerId;
    private String detail;
    private String imageUrl;
    private String buttonText;
    private String tnc;
    private String name;
    private String voucherCode;
    private long voucherExpireDate;
    private long voucherEffectiveDate;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public Campaign() {
        // Mask 511 has nine set bits, one per parameter, so none of the null arguments here is
        // stored. Each String becomes "", and offerId and both dates become 0.
        this(0, (String) null, (String) null, (String) null, (String) null, (String) null, (String) null, 0L, 0L, 511, (DefaultConstructorMarker) null);
    }

    public final void setOfferId(int value) {
        this.offerId = value;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final void setDetail(String value) {
        // A null value throws here before the field changes, which is how each setter keeps its
        // field non-null.
        Intrinsics.checkParameterIsNotNull(value,  "<set-?>");
        this.detail = value;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String value) {
        Intrinsics.checkParameterIsNotNull(value,  "<set-?>");
        this.imageUrl = value;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final void setButtonText(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.buttonText = value;
    }

    public final String getTnc() {
        return this.tnc;
    }

    public final void setTnc(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.tnc = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.name = value;
    }

    public final void setVoucherCode( String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.voucherCode = value;
    }

    public final void setVoucherExpireDate(long value) {
        this.voucherExpireDate = value;
    }

    public final void setVoucherEffectiveDate(long value) {
        this.voucherEffectiveDate = value;
    }


    public Campaign(int offerId, String detail, String imageUrl, String buttonText, String tnc, String name, String voucherCode, long voucherExpireDate, long voucherEffectiveDate) {
        // All six String parameters are checked before any field is assigned, so construction
        // fails on the first null argument.
        Intrinsics.checkParameterIsNotNull(detail, "detail");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(buttonText, "buttonText");
        Intrinsics.checkParameterIsNotNull(tnc, "tnc");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(voucherCode, "voucherCode");
        this.offerId = offerId;
        this.detail = detail;
        this.imageUrl = imageUrl;
        this.buttonText = buttonText;
        this.tnc = tnc;
        this.name = name;
        this.voucherCode = voucherCode;
        this.voucherExpireDate = voucherExpireDate;
        this.voucherEffectiveDate = voucherEffectiveDate;
    }

    // Kotlin default-arguments constructor: each set bit in mask selects that parameter's default.
    public Campaign(int offerId, String detail, String imageUrl, String buttonText, String tnc, String name, String voucherCode, long voucherExpireDate, long voucherEffectiveDate, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask replaces parameter n+1 with its default. For example, mask 6 (bits 1 and
        // 2) keeps offerId but sets detail and imageUrl to "", while every later parameter passes
        // through unchanged.
        this((mask & 1) != 0 ? 0 : offerId, (mask & 2) != 0 ? "" : detail, (mask & 4) != 0 ? "" : imageUrl,
                (mask & 8) != 0 ? "" : buttonText, (mask & 16) != 0 ? "" : tnc, (mask & 32) != 0 ? "" : name,
                (mask & 64) != 0 ? "" : voucherCode, (mask & 128) != 0 ? 0L : voucherExpireDate,
                (mask & 256) != 0 ? 0L : voucherEffectiveDate);
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // The sequence is one int, six strings, then two longs. The private Parcel constructor
        // reads the same types in the same order, and changing one side alone shifts every later
        // field.
        dest.writeInt(this.offerId);
        dest.writeString(this.detail);
        dest.writeString(this.imageUrl);
        dest.writeString(this.buttonText);
        dest.writeString(this.tnc);
        dest.writeString(this.name);
        dest.writeString(this.voucherCode);
        dest.writeLong(this.voucherExpireDate);
        dest.writeLong(this.voucherEffectiveDate);
    }

    /**
     * Fields are read back in writeToParcel's order. Each readString result is checked, so a null
     * string in the Parcel throws here instead of being stored.
     */
    private Campaign(Parcel p) {
        this.offerId = p.readInt();
        String value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.detail = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.imageUrl = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.buttonText = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.tnc = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.name = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.voucherCode = value;
        this.voucherExpireDate = p.readLong();
        this.voucherEffectiveDate = p.readLong();
    }

    /**
     * Gives CREATOR a public entry point with a signature distinct from the private constructor,
     * and simply forwards to it.
     */
    public Campaign(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    @Override
    public String toString() {
        String text = "Campaign(offerId=" + this.offerId + ", detail=" + this.detail + ", imageUrl=" + this.imageUrl + ", buttonText=" + this.buttonText + ", tnc=" + this.tnc + ", name=" + this.name + ", voucherCode=" + this.voucherCode + ", voucherExpireDate=" + this.voucherExpireDate + ", voucherEffectiveDate=" + this.voucherEffectiveDate;
        text = text + ")";
        return text;
    }

    @Override
    public int hashCode() {
        // Starting from offerId*31, each field's hash is added and the running total multiplied by
        // 31, giving a 31-based polynomial over all nine fields in declaration order. A null
        // string would contribute 0.
        int result = this.offerId * 31;
        String text = this.detail;
        int voucherCodeHash = 0;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.imageUrl;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.buttonText;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.tnc;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.name;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.voucherCode;
        if (text != null) {
            voucherCodeHash = text.hashCode();
        }

        result = (result + voucherCodeHash) * 31;
        long date = this.voucherExpireDate;
        // Each long date is folded to int by XOR of its high and low 32 bits. For 1L << 32 the XOR
        // is 4294967297, and the int cast keeps 1.
        int expireDateHash = (int)(date ^ date >>> 32);
        date = this.voucherEffectiveDate;
        int effectiveDateHash = (int)(date ^ date >>> 32);
        return (result + expireDateHash) * 31 + effectiveDateHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Campaign) {
                Campaign other = (Campaign)o;
                // Intrinsics.areEqual compares the strings with equals and accepts nulls, while
                // offerId and the dates use ==, so two campaigns match only when every field
                // matches.
                if (this.offerId == other.offerId && Intrinsics.areEqual(this.detail, other.detail) && Intrinsics.areEqual(this.imageUrl, other.imageUrl) && Intrinsics.areEqual(this.buttonText, other.buttonText) && Intrinsics.areEqual(this.tnc, other.tnc) && Intrinsics.areEqual(this.name, other.name) && Intrinsics.areEqual(this.voucherCode, other.voucherCode) && this.voucherExpireDate == other.voucherExpireDate && this.voucherEffectiveDate == other.voucherEffectiveDate) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
