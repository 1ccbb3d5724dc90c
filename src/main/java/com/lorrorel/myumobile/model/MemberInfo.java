/*
 * Holds a snapshot of balance data: a list of BalanceInfoItem components, a BalanceHeader and a
 * long timestamp, as a parcelable value. getCategoryComponents builds a filtered copy of the list,
 * keeping the items whose display category equals a key read from BalanceInfo.categoryKeys. The
 * list is written to a Parcel as a typed list and the header through ParcelUtils, then the
 * timestamp; reading back follows that order and puts in a default header if none was stored.
 * equals, hashCode and toString cover all three fields.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MemberInfo implements KParcelable {
    public static final Companion Companion;
    public static final Parcelable.Creator<MemberInfo> CREATOR;

    /**
     * The getter and setter pass this exact list reference, so a caller that changes the returned
     * list changes this object.
     */
    private ArrayList<BalanceInfoItem> components;
    private BalanceHeader header;
    private long timestamp;
    
    public MemberInfo() {
        // Mask 7 sets all three bits: a new empty list, a BalanceHeader built with mask 3 and null
        // arguments, and timestamp 0.
        this(null, null, 0L, 7, null);
    }
    public MemberInfo(ArrayList<BalanceInfoItem> components, BalanceHeader header, long timestamp) {
        // Throws on a null list or header, so both fields are non-null after construction.
        Intrinsics.checkParameterIsNotNull(components, "components");
        Intrinsics.checkParameterIsNotNull(header, "header");
        this.components = components;
        this.header = header;
        this.timestamp = timestamp;
    }
    // Each bit set in mask replaces the matching argument with its default value.
    public MemberInfo(ArrayList components, BalanceHeader header, long timestamp, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // A new ArrayList is made on each call, so instances built with defaults never share one
        // list.
        this((mask & 1) != 0 ? new ArrayList() : components,
                (mask & 2) != 0 ? new BalanceHeader(null, null, 3, null) : header,
                (mask & 4) != 0 ? 0L : timestamp);
    }
    
    public final ArrayList<BalanceInfoItem> getComponents() {
        return this.components;
    }
    
    public final void setComponents(ArrayList<BalanceInfoItem> components) {
        Intrinsics.checkParameterIsNotNull(components, "<set-?>");
        this.components = components;
    }
    
    public final BalanceHeader getHeader() {
        return this.header;
    }
    
    public final void setHeader(BalanceHeader header) {
        Intrinsics.checkParameterIsNotNull(header, "<set-?>");
        this.header = header;
    }
    
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    // Components whose display category matches the category name of BalanceInfo.
    public final ArrayList<BalanceInfoItem> getCategoryComponents() {
        Iterable<BalanceInfoItem> iterable = this.components;
        // Builds a new list, so the stored components are left as they are. The result is empty
        // when nothing matches or when components is empty. areEqual makes a null category match
        // only a null key.
        Collection<BalanceInfoItem> collection = new ArrayList<>();
        for (BalanceInfoItem balanceInfoItem : iterable) {
            if (Intrinsics.areEqual((Object) balanceInfoItem.getDisplayCategory(), (Object) BalanceInfo.categoryKeys.getDataPoolCategory())) {
                collection.add(balanceInfoItem);
            }
        }
        return (ArrayList<BalanceInfoItem>) collection;
    }
    
    private static ArrayList<BalanceInfoItem> readComponents(Parcel parcel) {
        ArrayList<BalanceInfoItem> list = new ArrayList<>();
        // readTypedList fills the new list through BalanceInfoItem.CREATOR.
        parcel.readTypedList((List) list, BalanceInfoItem.CREATOR);
        return list;
    }
    
    private static BalanceHeader readHeader(Parcel parcel) {
        BalanceHeader header = ParcelUtils.readTypedObject(parcel, BalanceHeader.CREATOR);
        // If no header is read back, a default one is used, so the constructor's null check on
        // header does not throw.
        return header == null ? new BalanceHeader(null, null, 3, null) : header;
    }
    
    private MemberInfo(Parcel parcel) {
        // Reads in order: components, header, then timestamp. This matches writeToParcel.
        this(MemberInfo.readComponents(parcel), MemberInfo.readHeader(parcel), parcel.readLong());
    }
    
    public MemberInfo(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }
    
    @Override()
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        // This order must stay in step with the Parcel constructor, or the header and timestamp
        // would be read from the wrong positions.
        parcel.writeTypedList((List) this.components);
        ParcelUtils.writeTypedObject(parcel, (Parcelable) this.header, flags);
        parcel.writeLong(this.timestamp);
    }
    
    @Override()
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }
    
    @Override()
    public boolean equals(Object object) {
        // Equal when both objects are the same instance, or when both lists and both headers match
        // through areEqual and the timestamps are equal.
        if (this != object) {
            if (object instanceof MemberInfo) {
                MemberInfo info = (MemberInfo) object;
                if (Intrinsics.areEqual(this.components, info.components) && Intrinsics.areEqual(this.header, info.header)
                        && this.timestamp == info.timestamp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override()
    public int hashCode() {
        ArrayList<BalanceInfoItem> arrayList = this.components;
        int headerHash = 0;
        // Combines the list and header hashes with 31 as the multiplier, using 0 for null. The
        // timestamp is folded to an int by XORing its high and low 32 bits: 0x100000002 gives
        // 0x100000003, which is cast to 3.
        int result = (arrayList != null ? arrayList.hashCode() : 0) * 31;
        BalanceHeader balanceHeader = this.header;
        if (balanceHeader != null) {
            headerHash = balanceHeader.hashCode();
        }
        result = (result + headerHash) * 31;
        long time = this.timestamp;
        long shifted = time >>> 32;
        return result + (int) (time ^ shifted);
    }
    
    @Override()
    public String toString() {
        // Calls toString on the list and the header.
        return "MemberInfo(components=" + this.components + ", header=" + this.header + ", timestamp=" + this.timestamp + ")";
    }
    
    static {
        Companion = new Companion(null);
        CREATOR = new Creator();
    }
    
    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
    
    public static final class Creator implements Parcelable.Creator<MemberInfo> {
        
        @Override()
        public MemberInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            // Passes a null marker to reach the private Parcel constructor.
            return new MemberInfo(parcel, null);
        }
        
        @Override()
        public MemberInfo[] newArray(int size) {
            // Every slot in the returned array is null.
            MemberInfo[] array = new MemberInfo[size];
            return array;
        }
    }
}
