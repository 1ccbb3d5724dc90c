package com.lorrorel.library;

import android.os.Parcelable;

/**
 * Kotlin Parcelable
 */
public interface KParcelable extends Parcelable {

    public static final class ParcelableDefaults {

        /**
         * Returns 0, meaning the parcel holds no file descriptors.
         */
        public static int describeContents(KParcelable $this) {
            return 0;
        }
    }
}
