/*
 * Represents a deal category with an id, a description and a sort position, passes it between
 * Android components as a Parcelable, and orders categories through Comparable. Ordering looks
 * only at sortOrder, while equals and hashCode cover id, desc and sortOrder. As a result, two
 * categories with the same sortOrder compare as 0 even when they are not equal. toString returns
 * only the description. The constructor, setters and Parcel reader keep both String fields
 * non-null.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DealCategory implements KParcelable, Comparable {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final Parcelable.Creator<DealCategory> CREATOR = new Parcelable.Creator<DealCategory>() {
        @Override
        public DealCategory createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new DealCategory(source, (DefaultConstructorMarker) null);
        }

        @Override
        public DealCategory[] newArray(int size) {
            return new DealCategory[size];
        }
    };
    private String id;
    private String desc;
    private int sortOrder;

    /**
     * Wraps the id in pipe characters; for example, id "12" gives "|12|".
     */
    public final String getDelimitedId() {
        return "|" + this.id + "|";
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.id = value;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.desc = value;
    }

    public final void setSortOrder(int value) {
        this.sortOrder = value;
    }


    /**
     * Returns -1, 0 or 1 from sortOrder alone. For sortOrders 3 and 7 the result is -1, and id and
     * desc never break a tie.
     */
    public int compareBySortOrder(DealCategory other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        return this.sortOrder < other.sortOrder ? -1 : (this.sortOrder == other.sortOrder ? 0 : 1);
    }

    /**
     * The cast throws ClassCastException when other is not a DealCategory. A null other passes the
     * cast and is then rejected by the null check in compareBySortOrder.
     */
    @Override
    public int compareTo(Object other) {
        return this.compareBySortOrder((DealCategory)other);
    }

    public DealCategory(String id, String desc, int sortOrder) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(desc, "desc");
        this.id = id;
        this.desc = desc;
        this.sortOrder = sortOrder;
    }

    // Kotlin default-arguments constructor: each set bit in mask selects that parameter's default.
    public DealCategory(String id, String desc, int sortOrder, int mask, DefaultConstructorMarker marker) {
        // Mask bits 1, 2 and 4 default id, desc and sortOrder to "", "" and 0. The no-argument
        // constructor passes 7, so all three take their defaults and its null arguments are never
        // stored.
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? "" : desc, (mask & 4) != 0 ? 0 : sortOrder);
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // The Parcel constructor reads back id, desc, sortOrder in this order, so both sides must
        // change together.
        dest.writeString(this.id);
        dest.writeString(this.desc);
        dest.writeInt(this.sortOrder);
    }

    private DealCategory(Parcel p) {
        String value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.id = value;
        value = p.readString();
        Intrinsics.checkExpressionValueIsNotNull(value, "p.readString()");
        this.desc = value;
        this.sortOrder = p.readInt();
    }

    public DealCategory(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    /**
     * Returns the same field as getId.
     */
    public final String getIdentifier() {
        return this.id;
    }

    @Override
    public String toString() {
        // Only desc is returned, so whatever renders this object as text shows the description
        // alone, without the id or position.
        return this.desc;
    }

    @Override
    public int hashCode() {
        String text = this.id;
        int descHash = 0;
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.desc;
        if (text != null) {
            descHash = text.hashCode();
        }

        // Computes (idHash*31 + descHash)*31 + sortOrder. Because sortOrder is added last without
        // a multiplier, two categories that differ only by sortOrder 1 versus 2 hash exactly one
        // apart.
        return (result + descHash) * 31 + this.sortOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DealCategory) {
                DealCategory other = (DealCategory)o;
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.desc, other.desc) && this.sortOrder == other.sortOrder) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public DealCategory() {
        this((String) null, (String) null, 0, 7, (DefaultConstructorMarker) null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
