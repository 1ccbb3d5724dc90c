package com.lorrorel.library;

import android.os.Parcel;

/** The boolean parcel helpers under the name some models use. */
public final class ParcelExtensions {
    public static boolean readBoolean(Parcel parcel) { return ParcelUtils.readBoolean(parcel); }
    public static void writeBoolean(Parcel parcel, boolean value) { ParcelUtils.writeBoolean(parcel, value); }
}
