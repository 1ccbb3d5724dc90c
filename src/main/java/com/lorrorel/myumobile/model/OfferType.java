/*
 * Holds an offer type id and a category id in a mutable value object that Android can pass in a
 * Parcel. Every constructor ends in the two-argument one. The mask and no-argument constructors
 * put empty strings in place of the missing values. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order. equals and hashCode both look only at the two
 * ids, so objects that are equal also hash alike.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OfferType implements KParcelable {

    private String offerTypeId;

    private String categoryId;

    /**
     * Wraps the id in vertical bars, so "A7" gives "|A7|". A null id is joined in as the text
     * null, giving "|null|".
     */
    public final String getDelimitedId() {
        return "|" + offerTypeId + '|';
    }

    public final void setOfferTypeId(String offerTypeId) {
        this.offerTypeId = offerTypeId;
    }

    public final String getOfferTypeId() {
        return this.offerTypeId;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }


    public OfferType(String offerTypeId, String categoryId) {
        this.offerTypeId = offerTypeId;
        this.categoryId = categoryId;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public OfferType(String offerTypeId, String categoryId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : offerTypeId, (mask & 2) != 0 ? "" : categoryId);
    }

    public OfferType() {
        // Mask 3 sets both low bits, so both null arguments are replaced and the object starts
        // with two empty strings rather than nulls.
        this((String) null, (String) null, 3, (DefaultConstructorMarker) null);
    }

    @Override
    public String toString() {
        return "OfferType(offerTypeId=" + this.offerTypeId + ", categoryId=" + this.categoryId + ")";
    }

    @Override
    public int hashCode() {
        String value = this.offerTypeId;
        // A null field adds 0. The first hash is multiplied by 31 before the second is added, so
        // swapping the two ids usually changes the result.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.categoryId;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OfferType) {
                OfferType type = (OfferType) o;
                // areEqual treats two nulls as equal, which agrees with hashCode counting a null
                // as 0.
                if (Intrinsics.areEqual(this.offerTypeId, type.offerTypeId) && Intrinsics.areEqual(this.categoryId, type.categoryId)) {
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
        // This field order is the wire format: the Parcel constructor reads offerTypeId first and
        // categoryId second, so both sides must change together.
        dest.writeString(offerTypeId);
        dest.writeString(categoryId);

    }
    public OfferType(Parcel in) {
        this(in.readString(),
                in.readString());
    }


    @Override
    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public static final Parcelable.Creator<OfferType> CREATOR =
            new Parcelable.Creator<OfferType>() {
                @Override
                public OfferType createFromParcel(Parcel source) {
                    return new OfferType(source);
                }

                @Override
                public OfferType[] newArray(int size) {
                    return new OfferType[size];
                }
            };

    /**
     * Companion has no fields or methods; this single static instance is created when the class
     * loads.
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
