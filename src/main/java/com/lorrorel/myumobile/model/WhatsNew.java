/*
 * Holds one entry of a title, a summary and an image resource id, and carries it across Android
 * parcels. writeToParcel writes title, summary and imageRes in that order, and the private Parcel
 * constructor reads them back in the same order; CREATOR reaches that constructor through the
 * marker constructor. The mask constructor fills in defaults for the no-argument constructor, and
 * equals, hashCode and toString all work from the same three fields.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WhatsNew implements KParcelable {
    /**
     * Rebuilds instances when a parcel is read back: createFromParcel rejects a null source, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<WhatsNew> CREATOR = (Parcelable.Creator) new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new WhatsNew(source, null);
        }

        @Override
        public Object[] newArray(int size) {
            return new WhatsNew[size];
        }
    };
    public static final Companion Companion = new Companion();
    private int imageRes;
    private String summary;
    private String title;

    public static final class Companion {
        private Companion() {
        }
    }

    public final String getSummary() {
        return this.summary;
    }

    public final int getImageRes() {
        return this.imageRes;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so swapping the two reads
     * would put the summary into the title. A null string read from the parcel fails the not-null
     * check instead of being stored.
     */
    private WhatsNew(Parcel p) {
        String str = "";
        this.title = str;
        this.summary = str;
        str = p.readString();
        Intrinsics.checkExpressionValueIsNotNull((Object) str, "p.readString()");
        this.title = str;
        str = p.readString();
        Intrinsics.checkExpressionValueIsNotNull((Object) str, "p.readString()");
        this.summary = str;
        this.imageRes = p.readInt();
    }

    public WhatsNew(Parcel p, DefaultConstructorMarker defaultMarker) {
        this(p);
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Both strings must be non-null, and the empty-string assignments are overwritten straight
     * away by the arguments.
     */
    public WhatsNew(String title, String summary, int imageRes) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(summary, "summary");
        this.title = "";
        this.summary = "";
        this.title = title;
        this.summary = summary;
        this.imageRes = imageRes;
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so all three defaults apply: an empty title, an empty summary
     * and image resource 0.
     */
    public WhatsNew() {
        this(null, null, 0, 7, null);
    }

    // Each set bit of mask makes the matching argument take its default value.
    public WhatsNew(String title, String summary, int imageRes, int mask, DefaultConstructorMarker defaultMarker) {
        // For example, mask 2 makes only the summary default, which gives (title, "", imageRes).
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : summary, (mask & 4) != 0 ? 0 : imageRes);
    }

    @Override
    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor, and flags is ignored.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeInt(this.imageRes);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WhatsNew) {
                WhatsNew whatsNew = (WhatsNew) other;
                // The strings are compared with a null-aware equality and the image id by value,
                // so two entries with the same text and image are equal.
                if (Intrinsics.areEqual(this.title, whatsNew.title) && Intrinsics.areEqual(this.summary, whatsNew.summary)
                        && this.imageRes == whatsNew.imageRes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as 31 * (31 * h(title) + h(summary)) + imageRes, with a null string
        // counting as 0. For title "a" (hash 97), summary "" (hash 0) and imageRes 5 this gives 31
        // * 3007 + 5 = 93222.
        String str = this.title;
        int i = 0;
        int result = ((str != null ? str.hashCode() : 0) * 31) + 0;
        str = this.summary;
        if (str != null) {
            i = str.hashCode();
        }
        return (31 * (result + i)) + this.imageRes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WhatsNew(title=");
        sb.append(this.title);
        sb.append(", summary=");
        sb.append(this.summary);
        sb.append(", imageRes=");
        sb.append(this.imageRes);
        sb.append(")");
        return sb.toString();
    }
}
