/*
 * Holds two message and hash string pairs, one for maintenance and one for an announcement, as a
 * parcelable value. The four-argument constructor rejects nulls; the mask constructor and the
 * no-argument constructor reach it with empty strings in place of the chosen arguments.
 * writeToParcel and the Parcel constructor used by CREATOR handle the four strings in the same
 * fixed order. equals, hashCode and toString all cover all four fields, so two instances holding
 * the same text are equal and hash alike.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

public final class Maintenance implements KParcelable {
    public static final Companion Companion;
    public static final Parcelable.Creator<Maintenance> CREATOR;

    private String maintenanceMessage;
    private String maintenanceHash;
    private String announcementMessage;
    private String announcementHash;
    
    public Maintenance() {
        // Mask 15 sets all four bits, so all four fields start as "".
        this(null, null, null, null, 15, null);
    }
    public Maintenance(String maintenanceMessage, String maintenanceHash, String announcementMessage, String announcementHash) {
        // Each check throws before any assignment, so the fields are never null after
        // construction.
        Intrinsics.checkParameterIsNotNull(maintenanceMessage, "maintenanceMessage");
        Intrinsics.checkParameterIsNotNull(maintenanceHash, "maintenanceHash");
        Intrinsics.checkParameterIsNotNull(announcementMessage, "announcementMessage");
        Intrinsics.checkParameterIsNotNull(announcementHash, "announcementHash");
        this.maintenanceMessage = maintenanceMessage;
        this.maintenanceHash = maintenanceHash;
        this.announcementMessage = announcementMessage;
        this.announcementHash = announcementHash;
    }
    // Each bit set in mask replaces the matching argument with an empty string.
    public Maintenance(String maintenanceMessage, String maintenanceHash, String announcementMessage, String announcementHash, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 5 (bits 0 and 2) blanks both messages and keeps both hashes.
        this((mask & 1) != 0 ? "" : maintenanceMessage,
                (mask & 2) != 0 ? "" : maintenanceHash,
                (mask & 4) != 0 ? "" : announcementMessage,
                (mask & 8) != 0 ? "" : announcementHash);
    }
    
    private static String readRequiredString(Parcel parcel) {
        // A null read here is passed on unchanged and then makes the four-argument constructor
        // throw.
        String value = parcel.readString();
        Intrinsics.areEqual((Object) value, "p.readString()");
        return value;
    }
    
    private Maintenance(Parcel parcel) {
        // Reads in argument order: maintenance message, maintenance hash, announcement message,
        // announcement hash. This is the order writeToParcel uses.
        this(Maintenance.readRequiredString(parcel), Maintenance.readRequiredString(parcel), Maintenance.readRequiredString(parcel), Maintenance.readRequiredString(parcel));
    }
    
    public Maintenance(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }
    
    @Override()
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        // Changing this order without changing the Parcel constructor would swap fields when the
        // object is read back.
        parcel.writeString(this.maintenanceMessage);
        parcel.writeString(this.maintenanceHash);
        parcel.writeString(this.announcementMessage);
        parcel.writeString(this.announcementHash);
    }
    
    @Override()
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }
    
    @Override()
    public boolean equals(Object object) {
        // The identity case returns true at once. Other objects must be Maintenance instances
        // whose four strings match through areEqual, which also handles nulls.
        if (this != object) {
            if (object instanceof Maintenance) {
                Maintenance maintenance = (Maintenance) object;
                if (Intrinsics.areEqual((Object) this.maintenanceMessage, (Object) maintenance.maintenanceMessage)
                        && Intrinsics.areEqual((Object) this.maintenanceHash, (Object) maintenance.maintenanceHash)
                        && Intrinsics.areEqual((Object) this.announcementMessage, (Object) maintenance.announcementMessage)
                        && Intrinsics.areEqual((Object) this.announcementHash, (Object) maintenance.announcementHash)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    
    @Override()
    public int hashCode() {
        String message = this.maintenanceMessage;
        // Combines the four string hashes in equals' field order, multiplying by 31 between them
        // and using 0 for null. When all fields are empty strings, every part is 0, so the result
        // is 0.
        int result = (message != null ? message.hashCode() : 0) * 31;
        String hash = this.maintenanceHash;
        result = (result + (hash != null ? hash.hashCode() : 0)) * 31;
        String announcement = this.announcementMessage;
        result = (result + (announcement != null ? announcement.hashCode() : 0)) * 31;
        String announcementHashValue = this.announcementHash;
        return result + (announcementHashValue != null ? announcementHashValue.hashCode() : 0);
    }
    
    @Override()
    public String toString() {
        // Prints every field by name, including both hashes.
        return "Maintenance(maintenanceMessage=" + this.maintenanceMessage + ", maintenanceHash=" + this.maintenanceHash + ", announcementMessage=" + this.announcementMessage + ", announcementHash=" + this.announcementHash + ")";
    }
    
    static {
        Companion = new Companion(null);
        // CREATOR is set once, at class initialization, for Android's Parcel reading.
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
    
    public static final class Creator implements Parcelable.Creator<Maintenance> {
        
        @Override()
        public Maintenance createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            // The null marker only selects the public constructor, which forwards to the private
            // one.
            return new Maintenance(parcel, null);
        }
        
        @Override()
        public Maintenance[] newArray(int size) {
            // Returns a slot array with every entry null.
            Maintenance[] array = new Maintenance[size];
            return array;
        }
    }
}
