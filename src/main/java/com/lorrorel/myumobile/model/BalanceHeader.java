/*
 * Holds a title and subtitle that can travel in a Parcel between screens. writeToParcel writes the
 * title then the subtitle, and CREATOR reads them back in the same order, so the two must change
 * together. Equality and hashing use both strings, and Objects.equals lets either one be null.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** Title and subtitle over a balance. */
public final class BalanceHeader implements KParcelable {
    public static final Parcelable.Creator<BalanceHeader> CREATOR = new Parcelable.Creator<BalanceHeader>() {
        @Override
        public BalanceHeader createFromParcel(Parcel source) {
            // The read order must match writeToParcel. Swapping one side only would exchange title
            // and subtitle after a round trip.
            return new BalanceHeader(source.readString(), source.readString());
        }

        @Override
        public BalanceHeader[] newArray(int size) {
            return new BalanceHeader[size];
        }
    };

    private final String title;
    private final String subtitle;

    public BalanceHeader(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    /** Uses "" for each argument whose bit is set in mask. */
    public BalanceHeader(String title, String subtitle, int mask, DefaultConstructorMarker marker) {
        // Bit 1 replaces the title and bit 2 the subtitle. For example, ("a", "b", 2, marker)
        // gives title "a" and subtitle "", and mask 3 blanks both.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : subtitle);
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BalanceHeader && Objects.equals(title, ((BalanceHeader) other).title)
                && Objects.equals(subtitle, ((BalanceHeader) other).subtitle);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal headers hash alike.
        return Objects.hash(title, subtitle);
    }

    @Override
    public String toString() {
        return "BalanceHeader(title=" + title + ", subtitle=" + subtitle + ")";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
    }
}
