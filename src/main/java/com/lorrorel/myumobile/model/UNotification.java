/*
 * Models an in-app notification with a message, a uri, a time in milliseconds and read and flagged
 * flags. It is parcelable, and it sorts newest first through compareTo. A time of 0 given at
 * construction is replaced by the current clock. Only message, uri, time and hasRead are
 * parcelled, compared and hashed, so the flagged state is not carried into a copy read back from a
 * parcel.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelExtensions;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Notification */
public final class UNotification implements KParcelable, Comparable<UNotification> {

    public static final Parcelable.Creator<UNotification> CREATOR =
            new Parcelable.Creator<UNotification>() {
                @Override
                public UNotification createFromParcel(Parcel source) {
                    Intrinsics.checkParameterIsNotNull(source, "source");
                    return new UNotification(source, null);
                }

                @Override
                public UNotification[] newArray(int size) {
                    return new UNotification[size];
                }
            };

    public static final Companion Companion = new Companion(null);
    /**
     * Not written to the parcel and not part of equals, hashCode or toString. A restored copy
     * always starts false.
     */
    private boolean flagged;
    private boolean hasRead;
    private String message;
    private long time;
    private String uri;

    /**
     * Message and uri must be non-null. The time is taken as epoch milliseconds, as the fallback
     * to System.currentTimeMillis() implies.
     */
    public UNotification(String message, String uri, long time, boolean hasRead) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        this.message = message;
        this.uri = uri;
        this.time = time;
        this.hasRead = hasRead;
        // Applies to every constructor path, including the default one and parcel reads of a
        // stored 0. setTime(0) later is not replaced.
        if (this.time == 0) {
            this.time = System.currentTimeMillis();
        }
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUri() {
        return this.uri;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setMessage(String message) {
        Intrinsics.checkParameterIsNotNull(message, "<set-?>");
        this.message = message;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Formats the stored time with the date format currently held by SessionInfo, so the text
     * follows whatever format the session has at call time.
     */
    public final String getFormattedTime() {
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        return commonUtils.formatDate(this.time, SessionInfo.INSTANCE.getDateFormat());
    }

    public final void setUri(String uri) {
        Intrinsics.checkParameterIsNotNull(uri, "<set-?>");
        this.uri = uri;
    }

    public final void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public final boolean isRead() {
        return this.hasRead;
    }

    private UNotification(Parcel parcel) {
        // Reads message, uri, time and hasRead in writeToParcel order. The boolean goes through
        // the ParcelExtensions helper that matches the write side.
        this(parcel.readString(), parcel.readString(), parcel.readLong(), ParcelExtensions.readBoolean(parcel));
    }

    /** Newest first. */
    public int compareByTime(UNotification other) {
        // Descending by time: for times 2000 and 1000 this returns -1, so the later notification
        // sorts first. Equal times give 0.
        Intrinsics.checkParameterIsNotNull(other, "other");
        if (this.time > other.time) {
            return -1;
        }
        return this.time < other.time ? 1 : 0;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Sorting a list of notifications with natural order therefore puts the newest first.
     */
    public int compareTo(UNotification other) {
        return compareByTime(other);
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UNotification)) return false;
        UNotification uNotification = (UNotification) other;
        // Times compare exactly, and flagged is ignored.
        return Intrinsics.areEqual((Object) message, (Object) uNotification.message) && Intrinsics.areEqual(uri, uNotification.uri) && time == uNotification.time && hasRead == uNotification.hasRead;
    }

    @Override
    public int hashCode() {
        String msgCopy = this.message;
        int msgHash = (msgCopy != null) ? msgCopy.hashCode() : 0;
        String uriCopy = this.uri;
        int uriHash = (uriCopy != null) ? uriCopy.hashCode() : 0;
        long timeCopy = this.time;
        // Folds the 64-bit time into an int by XORing its high half into its low half.
        int timeHash = (int) (timeCopy ^ (timeCopy >>> 32));
        boolean hasReadCopy = this.hasRead;
        return (((((msgHash * 31) + uriHash) * 31) + timeHash) * 31) + (hasReadCopy ? 1 : hasReadCopy ? 1 : 0);
    }

    public String toString() {
        // Builds JSON-shaped text with the values inserted as they are, and with time and hasRead
        // quoted as strings.
        return "{\"message\":\"" + this.message + "\",\"uri\":\"" + this.uri + "\",\"time\":\"" + this.time + "\",\"hasRead\":\"" + this.hasRead + "\"}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.message);
        dest.writeString(this.uri);
        dest.writeLong(this.time);
        // Written last, matching the readBoolean position in the Parcel constructor.
        ParcelExtensions.writeBoolean(dest, this.hasRead);
    }

    /** Uses "", 0 or false for each argument whose bit is set in mask. */
    public UNotification(String message, String uri, long time, boolean hasRead, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1 and 2 blank message and uri, bit 4 zeroes time and bit 8 clears hasRead. A zeroed
        // time then becomes the current time in the main constructor.
        this((mask & 1) != 0 ? "" : message, (mask & 2) != 0 ? "" : uri, (mask & 4) != 0 ? 0 : time, (mask & 8) != 0 ? false : hasRead);
    }

    public UNotification() {
        // Mask 15 covers all four arguments, so the result has empty strings, unread state and the
        // current time.
        this(null, null, 0, false, 15, null);
    }

    public UNotification(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }
}
