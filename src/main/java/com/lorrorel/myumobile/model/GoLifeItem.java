/*
 * Holds one sortable, parcelable item: an id, a name, an amount kept as text, summary and
 * description text, three URL strings, a purchase key and a sort order. Every constructor ends in
 * the ten-argument one, which rejects null strings, so the getters that call methods on the fields
 * can rely on them being non-null. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * change together. compareTo hands off to compareByOrder, so sorting a list of items orders them
 * by ascending sortOrder. getDisplayName and getAmountValue derive display and numeric values from
 * the stored strings.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

/**
 * The raw Comparable takes Object, so comparing with anything that is not a GoLifeItem fails at
 * the cast in compareTo.
 */
public final class GoLifeItem implements KParcelable, Comparable {
    public static final Companion Companion;
    /**
     * Android uses this Creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GoLifeItem> CREATOR;

    private int itemId;
    private String name;
    private String amount;
    private String summary;
    private String description;
    private String imageUrl;
    private String disclosureUrl;
    private String noticeUrl;
    private String purchaseKey;
    /**
     * The only key that compareByOrder compares; equal values compare as 0.
     */
    private int sortOrder;
    
    public GoLifeItem() {
        // Mask 1023 sets all ten low bits, so every argument is replaced: itemId and sortOrder
        // become 0 and each string becomes "". The nulls passed here never reach the null checks.
        this(0, null, null, null, null, null, null, null, null, 0, 1023, null);
    }
    public GoLifeItem(int itemId, String name, String amount, String summary, String description, String imageUrl, String disclosureUrl, String noticeUrl, String purchaseKey, int sortOrder) {
        // Intrinsics throws on a null argument before any field is assigned, so no instance built
        // this way holds a null string.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(summary, "summary");
        Intrinsics.checkParameterIsNotNull(description, "desc");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(disclosureUrl, "disclosureUrl");
        Intrinsics.checkParameterIsNotNull(noticeUrl, "noticeUrl");
        Intrinsics.checkParameterIsNotNull(purchaseKey, "purchaseKey");
        this.itemId = itemId;
        this.name = name;
        this.amount = amount;
        this.summary = summary;
        this.description = description;
        this.imageUrl = imageUrl;
        this.disclosureUrl = disclosureUrl;
        this.noticeUrl = noticeUrl;
        this.purchaseKey = purchaseKey;
        this.sortOrder = sortOrder;
    }
    // Each bit set in mask replaces the matching argument with its default value.
    public GoLifeItem(int itemId, String name, String amount, String summary, String desc, String imageUrl, String disclosureUrl, String noticeUrl, String purchaseKey, int sortOrder, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit n of mask selects argument n+1. For example, mask 6 (bits 1 and 2) blanks name and
        // amount and keeps the other eight values. The marker argument is never read.
        this((mask & 1) != 0 ? 0 : itemId,
                (mask & 2) != 0 ? "" : name,
                (mask & 4) != 0 ? "" : amount,
                (mask & 8) != 0 ? "" : summary,
                (mask & 16) != 0 ? "" : desc,
                (mask & 32) != 0 ? "" : imageUrl,
                (mask & 64) != 0 ? "" : disclosureUrl,
                (mask & 128) != 0 ? "" : noticeUrl,
                (mask & 256) != 0 ? "" : purchaseKey,
                (mask & 512) != 0 ? 0 : sortOrder);
    }
    
    public final void setItemId(int itemId) {
        this.itemId = itemId;
    }
    
    public final String getName() {
        return name;
    }
    
    public final void setName(String name) {
        // Rejecting null keeps the non-null rule from the constructor, which getDisplayName relies
        // on when it calls replace on name.
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }
    
    // Name with every caret removed.
    public final String getDisplayName() {
        // The replacement is literal and case-sensitive (ignoreCase false), not a regex:
        // "Gold^Plan^" becomes "GoldPlan".
        return kotlin.text.StringsKt.replace(this.name, "^", "", false);
    }
    
    public final String getAmount() {
        return amount;
    }
    
    public final void setAmount(String amount) {
        Intrinsics.checkParameterIsNotNull(amount, "<set-?>");
        this.amount = amount;
    }
    
    // Keeps only the digits and decimal point of the amount, trims the result and parses it.
    public final double getAmountValue() {
        // Every character other than a digit or '.' is removed, so "$12.50 /mo" becomes "12.50".
        CharSequence digits = new kotlin.text.Regex("[^0-9.]").replace(this.amount, "");
        int end = digits.length() - 1;
        int start = 0;
        boolean startFound = false;
        // Moves start forward past leading characters at or below ' ', then moves end backward
        // past trailing ones, and stops once both ends sit on non-blank characters or start passes
        // end.
        while (start <= end) {
            boolean blank = digits.charAt(!startFound ? start : end) <= ' ';
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                    continue;
                }
                ++start;
                continue;
            }
            if (!blank) break;
            --end;
        }
        // Parses the kept range, so "12.50" gives 12.5. An amount with no digits leaves an empty
        // string, and one with several dots such as "1.2.3" is not a number; in both cases
        // parseDouble throws NumberFormatException.
        return Double.parseDouble(digits.subSequence(start, end + 1).toString());
    }
    
    public final String getSummary() {
        return summary;
    }
    
    public final void setSummary(String summary) {
        Intrinsics.checkParameterIsNotNull(summary, "<set-?>");
        this.summary = summary;
    }
    
    public final String getDescription() {
        return description;
    }
    
    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }
    
    public final String getImageUrl() {
        return imageUrl;
    }
    
    public final void setImageUrl(String imageUrl) {
        Intrinsics.checkParameterIsNotNull(imageUrl, "<set-?>");
        this.imageUrl = imageUrl;
    }
    
    public final String getDisclosureUrl() {
        return disclosureUrl;
    }
    
    public final void setDisclosureUrl(String disclosureUrl) {
        Intrinsics.checkParameterIsNotNull(disclosureUrl, "<set-?>");
        this.disclosureUrl = disclosureUrl;
    }
    
    public final String getNoticeUrl() {
        return noticeUrl;
    }
    
    public final void setNoticeUrl(String noticeUrl) {
        Intrinsics.checkParameterIsNotNull(noticeUrl, "<set-?>");
        this.noticeUrl = noticeUrl;
    }
    
    public final String getPurchaseKey() {
        return purchaseKey;
    }
    
    public final void setPurchaseKey(String purchaseKey) {
        Intrinsics.checkParameterIsNotNull(purchaseKey, "<set-?>");
        this.purchaseKey = purchaseKey;
    }
    
    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    
    // Orders items by ascending sortOrder.
    public final int compareByOrder(GoLifeItem goLifeItem) {
        // Throws if other is null.
        Intrinsics.checkParameterIsNotNull(goLifeItem, "other");
        // Explicit comparisons return exactly -1, 0 or 1, and unlike subtracting the two ints they
        // cannot overflow. For example, sortOrder 2 against 5 gives -1.
        if (this.sortOrder < goLifeItem.sortOrder) {
            return -1;
        }
        if (this.sortOrder == goLifeItem.sortOrder) {
            return 0;
        }
        return 1;
    }
    
    private static String readRequiredString(Parcel parcel) {
        // A null from the parcel is returned unchanged and is then rejected by the null checks in
        // the ten-argument constructor.
        String value = parcel.readString();
        Intrinsics.areEqual((Object) value, "p.readString()");
        return value;
    }
    
    private GoLifeItem(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow writeToParcel's order: an
        // int, eight strings, then an int.
        this(parcel.readInt(), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), GoLifeItem.readRequiredString(parcel), parcel.readInt());
    }
    
    public GoLifeItem(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        // CREATOR calls this public constructor and passes a null marker; it only forwards to the
        // private Parcel constructor.
        this(parcel);
    }
    @Override()
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        // This order must mirror the Parcel constructor. Adding or moving a field here without the
        // same change there shifts every later read.
        parcel.writeInt(this.itemId);
        parcel.writeString(this.name);
        parcel.writeString(this.amount);
        parcel.writeString(this.summary);
        parcel.writeString(this.description);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.disclosureUrl);
        parcel.writeString(this.noticeUrl);
        parcel.writeString(this.purchaseKey);
        parcel.writeInt(this.sortOrder);
    }
    
    @Override()
    public int describeContents() {
        // Delegates to the default supplied by KParcelable.
        return KParcelable.ParcelableDefaults.describeContents(this);
    }
    
    @Override()
    public int compareTo(Object o) {
        // A null argument passes the cast and then fails the null check in compareByOrder.
        return this.compareByOrder((GoLifeItem) o);
    }
    
    static {
        Companion = new Companion(null);
        // Both statics are assigned once, when the class is initialized.
        CREATOR = new Creator();
    }
    
    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
    
    public static final class Creator implements Parcelable.Creator<GoLifeItem> {
        
        @Override()
        public GoLifeItem createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            return new GoLifeItem(parcel, null);
        }
        
        @Override()
        public GoLifeItem[] newArray(int size) {
            // Returns an array of the requested size with every slot null, to be filled by the
            // caller.
            GoLifeItem[] array = new GoLifeItem[size];
            return array;
        }
    }
}
