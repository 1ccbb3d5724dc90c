package com.lorrorel.library;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel reads and writes that Parcel lacks on old Android versions. */
public final class ParcelUtils {
    public static boolean readBoolean(Parcel parcel) { return parcel.readInt() != 0; }
    public static void writeBoolean(Parcel parcel, boolean value) { parcel.writeInt(value ? 1 : 0); }

    /** A nullable object written by writeTypedObject: a presence flag, then the object. */
    public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    public static void writeTypedObject(Parcel parcel, Parcelable value, int flags) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) { return readTypedObject(parcel, creator); }
    public static void writeParcelable(Parcel parcel, Parcelable value, int flags) { writeTypedObject(parcel, value, flags); }
}
