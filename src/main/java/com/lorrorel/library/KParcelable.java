package com.lorrorel.library;

import android.os.Parcelable;

/**
 * Kotlin Parcelable
 */
public interface KParcelable extends Parcelable {

    @Override
    default int describeContents() {
        return 0;
    }

    /** The same default under the name Kotlin gives an interface's default bodies. */
    public static final class DefaultImpls {

        public static int describeContents(KParcelable $this) {
            return 0;
        }
    }

    public static final class ParcelableDefaults {

        /**
         * Returns 0, meaning the parcel holds no file descriptors.
         */
        public static int describeContents(KParcelable $this) {
            return 0;
        }
    }
}
