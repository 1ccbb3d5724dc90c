/*
 * Holds three URL strings for a banner (hiResUrl, normalResUrl and url), with value equality,
 * hashing and Parcel transport. Getters exist for normalResUrl and url, and setters for all three,
 * so instances change in place and their hashCode changes with them. writeToParcel and the private
 * Parcel constructor use the same field order, and CREATOR reaches that constructor through the
 * marker overload. The no-arg constructor uses mask 7, so all three URLs start as "".
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * URLs of a banner
 */

public final class Banner implements KParcelable {

    private String hiResUrl;
    private String normalResUrl;
    private String url;

    public final String getNormalResUrl() {
        return normalResUrl;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Each setter changes the value hashCode and equals depend on. An instance already stored as a
     * hash key or set element should not be changed, or it cannot be found again.
     */
    public final void setHiResUrl(String hiResUrl) {
        this.hiResUrl = hiResUrl;
    }

    public final void setNormalResUrl(String normalResUrl) {
        this.normalResUrl = normalResUrl;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public Banner(String hiResUrl, String normalResUrl, String url) {
        this.hiResUrl = hiResUrl;
        this.normalResUrl = normalResUrl;
        this.url = url;
    }

    // Each set bit of mask makes the matching argument take its default value.
    public Banner(String hiResUrl, String normalResUrl, String url, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 sets only bit 2, so normalResUrl becomes "" while hiResUrl and url keep
        // the passed values.
        this((mask & 1) != 0 ? "" : hiResUrl,
                (mask & 2) != 0 ? "" : normalResUrl,
                (mask & 4) != 0 ? "" : url);
    }

    public Banner() {
        // Mask 7 covers all three bits, so the passed nulls are replaced by "".
        this((String) null, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Banner) {
                Banner banner = (Banner) other;
                // Intrinsics.areEqual counts two nulls as equal, so a pair of fresh Banner
                // instances compares equal.
                if (Intrinsics.areEqual(this.hiResUrl, banner.hiResUrl)
                        && Intrinsics.areEqual(this.normalResUrl, banner.normalResUrl)
                        && Intrinsics.areEqual(this.url, banner.url)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String hiResUrl = this.hiResUrl;
        // Nulls contribute 0. With all three fields "", every term is 0 and the hash is 0.
        int result = (hiResUrl != null ? hiResUrl.hashCode() : 0) * 31;
        String value = this.normalResUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.url;
        result += value != null ? value.hashCode() : 0;
        return result;
    }

    public String toString() {
        return "Banner(hiResUrl=" + this.hiResUrl + ", normalResUrl=" + this.normalResUrl + ", url=" + this.url + ")";
    }


    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest    The Parcel in which the object should be written.
     * @param flags   Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor, or the URLs come back in the
        // wrong fields.
        dest.writeString(this.hiResUrl);
        dest.writeString(this.normalResUrl);
        dest.writeString(this.url);
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private Banner(Parcel p) {
        // Java evaluates arguments left to right, so the three strings are read in the order they
        // were written.
        this(p.readString(), p.readString(), p.readString());
    }

    public Banner(Parcel p, DefaultConstructorMarker marker) {
        this(p);
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        public Banner createFromParcel(Parcel source) {
            return new Banner(source, null);
        }

        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

}
