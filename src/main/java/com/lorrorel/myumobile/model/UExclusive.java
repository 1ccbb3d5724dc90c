/*
 * Holds a url, a tag value and a tag name as a parcelable model. isTagYes tests whether the tag
 * equals "Yes". The three strings are parcelled in one fixed order and read back by the private
 * constructor in that same order.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Model for an exclusive URL and its tag */
public final class UExclusive implements KParcelable {

    public static final Parcelable.Creator<UExclusive> CREATOR =
            new Parcelable.Creator<UExclusive>() {
                @Override
                public UExclusive createFromParcel(Parcel source) {
                    Intrinsics.checkParameterIsNotNull(source, "source");
                    // The null marker selects the public Parcel overload, which defers to the
                    // private reader.
                    return new UExclusive(source, null);
                }

                @Override
                public UExclusive[] newArray(int size) {
                    return new UExclusive[size];
                }
            };

    public static final Companion Companion = new Companion(null);
    private String uExclusiveUrl;
    private String uExclusiveTag;
    private String tagName;

    /**
     * All three strings must be non-null. The default constructor meets this by passing mask 7.
     */
    public UExclusive(String uExclusiveUrl, String uExclusiveTag, String tagName) {
        Intrinsics.checkParameterIsNotNull(uExclusiveUrl, "uExclusiveUrl");
        Intrinsics.checkParameterIsNotNull(uExclusiveTag, "uExclusiveTag");
        Intrinsics.checkParameterIsNotNull(tagName, "tagName");
        this.uExclusiveUrl = uExclusiveUrl;
        this.uExclusiveTag = uExclusiveTag;
        this.tagName = tagName;
    }

    private UExclusive(Parcel parcel) {
        // Reads url, tag and tag name in the order writeToParcel writes them. A null string read
        // here fails the constructor's check.
        this(parcel.readString(), parcel.readString(), parcel.readString());
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Returns the uExclusiveUrl field. There is no getter for the tag itself, so callers test it
     * through isTagYes.
     */
    public final String getUrl() {
        return this.uExclusiveUrl;
    }

    public final String getTagName() {
        return this.tagName;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.uExclusiveUrl = url;
    }

    /**
     * Writes uExclusiveTag, the field isTagYes reads, not tagName.
     */
    public final void setTag(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.uExclusiveTag = tag;
    }

    public final void setTagName(String tagName) {
        Intrinsics.checkParameterIsNotNull(tagName, "<set-?>");
        this.tagName = tagName;
    }

    /**
     * Case-sensitive exact match, so "yes" or "YES " return false. An empty tag also gives false.
     */
    public final boolean isTagYes() {
        return Intrinsics.areEqual(this.uExclusiveTag, "Yes");
    }

    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UExclusive)) return false;
        UExclusive uExclusive = (UExclusive) other;
        return Intrinsics.areEqual(this.uExclusiveUrl, uExclusive.uExclusiveUrl) && Intrinsics.areEqual(this.uExclusiveTag, uExclusive.uExclusiveTag) && Intrinsics.areEqual(this.tagName, uExclusive.tagName);
    }

    public int hashCode() {
        String uExclusiveUrlCopy = this.uExclusiveUrl;
        int uExclusiveUrlHash = (uExclusiveUrlCopy != null) ? uExclusiveUrlCopy.hashCode() : 0;
        String uExclusiveTagCopy = this.uExclusiveTag;
        int uExclusiveTagHash = (uExclusiveTagCopy != null) ? uExclusiveTagCopy.hashCode() : 0;
        String tagNameCopy = this.tagName;
        int tagNameHash = (tagNameCopy != null) ? tagNameCopy.hashCode() : 0;
        // For example, url "" (0), tag "" (0) and name "" (0) give a hash of 0, as a default-built
        // instance has.
        return ((uExclusiveUrlHash * 31) + uExclusiveTagHash) * 31 + tagNameHash;
    }

    public String toString() {
        return "UExclusive(uExclusiveUrl=" + this.uExclusiveUrl + ", uExclusiveTag=" + this.uExclusiveTag + ", tagName=" + this.tagName + ")";
    }

    /**
     * The order url, tag, tag name must match the private Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.uExclusiveUrl);
        dest.writeString(this.uExclusiveTag);
        dest.writeString(this.tagName);
    }

    public UExclusive() {
        // Mask 7 sets bits 1, 2 and 4, so all three fields start as "".
        this(null, null, null, 7, null);
    }

    /** Uses "" for each argument whose bit is set in mask. */
    public UExclusive(String uExclusiveUrl, String uExclusiveTag, String tagName, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 blanks the url, bit 2 the tag and bit 4 the tag name. Bits that are not set keep
        // the passed values, which must then be non-null.
        this(((mask & 1) != 0) ? "" : uExclusiveUrl, ((mask & 2) != 0) ? "" : uExclusiveTag, ((mask & 4) != 0) ? "" : tagName);
    }

    public UExclusive(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }
}
