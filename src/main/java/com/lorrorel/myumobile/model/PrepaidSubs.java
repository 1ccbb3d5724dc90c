/*
 * Pairs an activation time stored as a long with a string msisdn, in a mutable object that Android
 * can pass in a Parcel. getFormattedActivationDate formats the long using the date format
 * SessionInfo returns at the moment of the call, so the text follows the session's current
 * setting. writeToParcel and the private Parcel constructor share one order: the long first, then
 * the string.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PrepaidSubs implements KParcelable {

    private long activationDate;

    private String msisdn;

    public final String getFormattedActivationDate() {
        // Passes the stored value straight to formatDate with no checks of its own. A default
        // object therefore formats activationDate 0.
        return CommonUtils.INSTANCE.formatDate(this.activationDate, SessionInfo.INSTANCE.getDateFormat());
    }

    public final void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }


    public final void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public final String getMsisdn() {
        return this.msisdn;
    }

    public PrepaidSubs(long activationDate, String msisdn) {
        this.activationDate = activationDate;
        this.msisdn = msisdn;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public PrepaidSubs(long activationDate, String msisdn, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults activationDate to 0 and bit 2 defaults msisdn to an empty string; for
        // example, mask 2 keeps the given date and clears only msisdn.
        this((mask & 1) != 0 ? 0L : activationDate, (mask & 2) != 0 ? "" : msisdn);
    }

    public PrepaidSubs() {
        // Mask 3 replaces both arguments, so a new object has activationDate 0 and an empty
        // msisdn, not null.
        this(0L, (String)null, 3, (DefaultConstructorMarker)null);
    }

    @Override
    public String toString() {
        return "PrepaidSubs(activationDate=" + this.activationDate + ", msisdn=" + this.msisdn + ")";
    }

    @Override
    public int hashCode() {
        long date = this.activationDate;
        // Folds the long to an int by XOR-ing its high and low halves, as Long.hashCode does. The
        // result is then multiplied by 31 before the msisdn hash is added.
        int result = (int)(date ^ date >>> 32) * 31;
        String value = this.msisdn;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof PrepaidSubs) {
                PrepaidSubs subs = (PrepaidSubs)o;
                // activationDate is compared exactly with ==, while msisdn uses null-safe
                // areEqual, so two null numbers count as equal.
                if (this.activationDate == subs.activationDate && Intrinsics.areEqual(this.msisdn, subs.msisdn)) {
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
        // The long must be written first and the string second, matching the read order of the
        // Parcel constructor below.
        dest.writeLong(activationDate);
        dest.writeString(msisdn);
    }
    private PrepaidSubs(Parcel in) {
        this(in.readLong(),
                in.readString());

    }

    @Override
    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public static final Parcelable.Creator<PrepaidSubs> CREATOR =
            new Parcelable.Creator<PrepaidSubs>() {
                @Override
                public PrepaidSubs createFromParcel(Parcel source) {
                    return new PrepaidSubs(source);
                }

                @Override
                public PrepaidSubs[] newArray(int size) {
                    return new PrepaidSubs[size];
                }
            };
    /**
     * Companion has no fields or methods; this static instance is created when the class loads.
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
