/*
 * Holds one deal's text, banner, date, count and flag data, and moves it between processes through
 * Android's Parcel: writeToParcel writes the fields in a fixed order and the parcel constructor
 * reads them back in that same order. Instances come from the full constructor, from the bit-mask
 * constructor that fills in empty strings, zeros, false and new lists, from the no-argument
 * constructor, or from CREATOR. For a deal flagged as my-deal but not campaign, getId and
 * getVoucherNo decrypt the stored values through StringCipher, and every other getter returns its
 * field as stored. compareDeals orders deals first by kind and then by priority, sequence or end
 * date, while equals and hashCode both cover every field.
 */
package com.lorrorel.myumobile.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelUtils;
import com.lorrorel.library.StringCipher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Comparable is used raw, so compareTo receives Object and casts it; sorting a collection that
 * holds a non-Deal fails with ClassCastException.
 */
public final class Deal implements KParcelable, Comparable {

    /**
     * Companion declares only constructors, so this instance exposes nothing but itself.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Rebuilds a Deal by reading fields in exactly the order writeToParcel wrote them; categories
     * are not among them.
     */
    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(@NotNull Parcel source) {
            // Rejects a null parcel before any read starts.
            Intrinsics.checkParameterIsNotNull(source, "source");
            // Goes through the public marker constructor, which hands the parcel to the private
            // reader; the null marker is ignored.
            return new Deal(source, null);
        }

        @Override
        public Deal[] newArray(int size) {
            // Returns an array of the requested length holding only nulls, for the caller to fill.
            return new Deal[size];
        }
    };
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this overload only forwards to the private constructor
         * so the companion field can be built.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Stored as given; for a my-deal that is not a campaign, getId treats it as ciphertext and
     * decrypts it on each read.
     */
    @NotNull
    private String id;
    @NotNull
    private String title;
    /**
     * Same storage rule as id: getVoucherNo decrypts it only for a non-campaign my-deal.
     */
    @NotNull
    private String voucherNo;
    @NotNull
    private String merchantName;
    @NotNull
    private String merchantWebsite;
    @NotNull
    private String descriptionHtml;
    @NotNull
    private String description;
    @NotNull
    private String tncHtml;
    @NotNull
    private String tnc;
    @NotNull
    private String banner;
    @NotNull
    private String detailBanner;
    @NotNull
    private String offerBanner;
    /**
     * Sort key in compareByStartDate, where the later start comes first, and the source of
     * getCountdownDays when countdownDate is empty.
     */
    private long startDate;
    /**
     * Orders my-deals in compareByEndDate, where the earlier end comes first, and is what
     * formatEndDate formats.
     */
    private long endDate;
    private long assignDate;
    /**
     * Parceled as a typed list of Outlet, written with writeTypedList and read back through
     * Outlet.CREATOR.
     */
    @NotNull
    private ArrayList<Outlet> outletLocations;
    /**
     * Tie-breaker in compareByStartDate and compareByEndDate, where the higher id sorts first.
     */
    private int campaignId;
    private int redeemCount;
    private int viewCount;
    private boolean isThursdayPromo;
    private boolean isThursdayActive;
    @NotNull
    private String thursdayPromoBanner;
    private boolean isFullyRedeem;
    private boolean isDisplayDelete;
    private boolean isMerchantRequired;
    @NotNull
    private String bannerTitle;
    @NotNull
    private String bannerDesc;
    /**
     * Together with isCampaign, picks the sort group in compareGroup and decides whether getId and
     * getVoucherNo decrypt.
     */
    private boolean isMyDeal;
    /**
     * Parsed as an int by getCountdownDays; an empty string there means the count comes from
     * startDate instead.
     */
    @NotNull
    private String countdownDate;
    private boolean isCampaign;
    @NotNull
    private String voucherType;
    /**
     * Sort key only for campaign deals outside my-deals, where the lower value sorts first.
     */
    private int priority;
    /**
     * Sort key only for non-campaign deals outside my-deals, where the lower value sorts first.
     */
    private int sequence;
    private boolean isExpiring;
    /**
     * Parceled, unlike categories.
     */
    @NotNull
    private String categoriesString;
    /**
     * Never written to the parcel, so a Deal rebuilt from a parcel holds an empty list here
     * whatever the sender held.
     */
    @NotNull
    private ArrayList<String> categories;


    /**
     * Reads the next string from the parcel; each call advances the parcel position, so callers
     * must invoke it in field order.
     */
    private static String readNonNullString(Parcel p) {
        String readString = p.readString();
        Intrinsics.areEqual((Object) readString, "p.readString()");
        return readString;
    }
    /**
     * Fills a fresh list from the parcel through Outlet.CREATOR, matching the writeTypedList call
     * in writeToParcel.
     */
    private static ArrayList<Outlet> readOutlets(Parcel p) {
        ArrayList<Outlet> outletList = new ArrayList();
        p.readTypedList((List) outletList, Outlet.CREATOR);
        return outletList;
    }
    // Categories are not parceled; they come back as an empty list
    private Deal(Parcel p) {
        // Java evaluates constructor arguments left to right, so the reads happen in the listed
        // order, and this order must match writeToParcel field for field or every later value
        // shifts. The trailing masks 0 and 8 keep every value read and set only bit 8 of the
        // second mask, which swaps the null categories for a new empty list.
        this(readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), readNonNullString(p), p.readLong(), p.readLong(), p.readLong(), readOutlets(p), p.readInt(), p.readInt(), p.readInt(), ParcelUtils.readBoolean(p), ParcelUtils.readBoolean(p), readNonNullString(p), ParcelUtils.readBoolean(p), ParcelUtils.readBoolean(p), ParcelUtils.readBoolean(p), readNonNullString(p), readNonNullString(p), ParcelUtils.readBoolean(p), readNonNullString(p), ParcelUtils.readBoolean(p), readNonNullString(p), p.readInt(), p.readInt(), ParcelUtils.readBoolean(p), readNonNullString(p), null, 0, 8, null);
    }

    /**
     * Public entry used by CREATOR; the marker is ignored and the parcel is handed to the private
     * reader.
     */
    public Deal(Parcel parcel, DefaultConstructorMarker constructorMarker) {
        this(parcel);
    }

    /**
     * Each reference argument is null-checked before any field is assigned; the two lists are kept
     * by reference, so the caller's later changes to them show up in this deal.
     */
    public Deal(@NotNull String id, @NotNull String title, @NotNull String voucherNo, @NotNull String merchantName, @NotNull String merchantWebsite, @NotNull String descriptionHtml, @NotNull String description, @NotNull String tncHtml, @NotNull String tnc, @NotNull String banner, @NotNull String detailBanner, @NotNull String offerBanner, long startDate, long endDate, long assignDate, @NotNull ArrayList<Outlet> outletLocations, int campaignId, int redeemCount, int viewCount, boolean isThursdayPromo, boolean isThursdayActive, @NotNull String thursdayPromoBanner, boolean isFullyRedeem, boolean isDisplayDelete, boolean isMerchantRequired, @NotNull String bannerTitle, @NotNull String bannerDesc, boolean isMyDeal, String countdownDate, boolean isCampaign, String voucherType, int priority, int sequence, boolean isExpiring, String categoriesString, @NotNull ArrayList<String> categories) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(voucherNo, "voucherNo");
        Intrinsics.checkParameterIsNotNull(merchantName, "merchantName");
        Intrinsics.checkParameterIsNotNull(merchantWebsite, "merchantWebsite");
        Intrinsics.checkParameterIsNotNull(descriptionHtml, "descriptionHtml");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(tncHtml, "tncHtml");
        Intrinsics.checkParameterIsNotNull(tnc, "tnc");
        Intrinsics.checkParameterIsNotNull(banner, "banner");
        Intrinsics.checkParameterIsNotNull(detailBanner, "detailBanner");
        Intrinsics.checkParameterIsNotNull(offerBanner, "offerBanner");
        Intrinsics.checkParameterIsNotNull(outletLocations, "outletLocations");
        Intrinsics.checkParameterIsNotNull(thursdayPromoBanner, "thursdayPromoBanner");
        Intrinsics.checkParameterIsNotNull(bannerTitle, "bannerTitle");
        Intrinsics.checkParameterIsNotNull(bannerDesc, "bannerDesc");
        Intrinsics.checkParameterIsNotNull(countdownDate, "countdownDate");
        Intrinsics.checkParameterIsNotNull(voucherType, "voucherType");
        Intrinsics.checkParameterIsNotNull(categoriesString, "categoriesString");
        Intrinsics.checkParameterIsNotNull(categories, "categories");
        this.id = id;
        this.title = title;
        this.voucherNo = voucherNo;
        this.merchantName = merchantName;
        this.merchantWebsite = merchantWebsite;
        this.descriptionHtml = descriptionHtml;
        this.description = description;
        this.tncHtml = tncHtml;
        this.tnc = tnc;
        this.banner = banner;
        this.detailBanner = detailBanner;
        this.offerBanner = offerBanner;
        this.startDate = startDate;
        this.endDate = endDate;
        this.assignDate = assignDate;
        this.outletLocations = outletLocations;
        this.campaignId = campaignId;
        this.redeemCount = redeemCount;
        this.viewCount = viewCount;
        this.isThursdayPromo = isThursdayPromo;
        this.isThursdayActive = isThursdayActive;
        this.thursdayPromoBanner = thursdayPromoBanner;
        this.isFullyRedeem = isFullyRedeem;
        this.isDisplayDelete = isDisplayDelete;
        this.isMerchantRequired = isMerchantRequired;
        this.bannerTitle = bannerTitle;
        this.bannerDesc = bannerDesc;
        this.isMyDeal = isMyDeal;
        this.countdownDate = countdownDate;
        this.isCampaign = isCampaign;
        this.voucherType = voucherType;
        this.priority = priority;
        this.sequence = sequence;
        this.isExpiring = isExpiring;
        this.categoriesString = categoriesString;
        this.categories = categories;
    }

    // Uses the default value for every argument whose bit is set in defaultMask / defaultMask2
    public Deal(String id, String title, String voucherNo, String merchantName, String merchantWebsite, String descriptionHtml, String description, String tncHtml, String tnc, String banner, String detailBanner, String offerBanner, long startDate, long endDate, long assignDate, ArrayList outletLocations, int campaignId, int redeemCount, int viewCount, boolean isThursdayPromo, boolean isThursdayActive, String thursdayPromoBanner, boolean isFullyRedeem, boolean isDisplayDelete, boolean isMerchantRequired, String bannerTitle, String bannerDesc, boolean isMyDeal, String countdownDate, boolean isCampaign, String voucherType, int priority, int sequence, boolean isExpiring, String categoriesString, ArrayList categories, int defaultMask, int defaultMask2, DefaultConstructorMarker constructorMarker) {
        // Each argument is kept unless its bit is set. defaultMask covers the first 32 parameters,
        // from bit 1 for id up to Integer.MIN_VALUE for priority, and defaultMask2 covers the last
        // four with bits 1, 2, 4 and 8. For example, defaultMask 2 with defaultMask2 8 replaces
        // title with "" and categories with a new empty list and keeps everything else.
        this((defaultMask & 1) != 0 ? "" : id,
                (defaultMask & 2) != 0 ? "" : title,
                (defaultMask & 4) != 0 ? "" : voucherNo,
                (defaultMask & 8) != 0 ? "" : merchantName,
                (defaultMask & 16) != 0 ? "" : merchantWebsite,
                (defaultMask & 32) != 0 ? "" : descriptionHtml,
                (defaultMask & 64) != 0 ? "" : description,
                (defaultMask & 128) != 0 ? "" : tncHtml,
                (defaultMask & 256) != 0 ? "" : tnc,
                (defaultMask & 512) != 0 ? "" : banner,
                (defaultMask & 1024) != 0 ? "" : detailBanner,
                (defaultMask & 2048) != 0 ? "" : offerBanner,
                (defaultMask & 4096) != 0 ? 0L : startDate,
                (defaultMask & 8192) != 0 ? 0L : endDate,
                (defaultMask & 16384) != 0 ? 0L : assignDate,
                (defaultMask & 32768) != 0 ? new ArrayList() : outletLocations,
                (defaultMask & 65536) != 0 ? 0 : campaignId,
                (defaultMask & 131072) != 0 ? 0 : redeemCount,
                (defaultMask & 262144) != 0 ? 0 : viewCount,
                (defaultMask & 524288) != 0 ? false : isThursdayPromo,
                (defaultMask & 1048576) != 0 ? false : isThursdayActive,
                (defaultMask & 2097152) != 0 ? "" : thursdayPromoBanner,
                (defaultMask & 4194304) != 0 ? false : isFullyRedeem,
                (defaultMask & 8388608) != 0 ? false : isDisplayDelete,
                (defaultMask & 16777216) != 0 ? false : isMerchantRequired,
                (defaultMask & 33554432) != 0 ? "" : bannerTitle,
                (defaultMask & 67108864) != 0 ? "" : bannerDesc,
                (defaultMask & 134217728) != 0 ? false : isMyDeal,
                (defaultMask & 268435456) != 0 ? "" : countdownDate,
                (defaultMask & 536870912) != 0 ? false : isCampaign,
                (defaultMask & 1073741824) != 0 ? "" : voucherType,
                (defaultMask & Integer.MIN_VALUE) != 0 ? 0 : priority,
                (defaultMask2 & 1) != 0 ? 0 : sequence,
                (defaultMask2 & 2) != 0 ? false : isExpiring,
                (defaultMask2 & 4) != 0 ? "" : categoriesString,
                (defaultMask2 & 8) != 0 ? new ArrayList() : categories);
    }

    /**
     * Lower priority sorts first: priority 1 against 2 gives -1 and 3 against 2 gives 1, and only
     * equal priorities fall through to compareByStartDate.
     */
    private final int compareByPriority (Deal other) {
        if (this.priority < other.priority) {
            return -1;
        } else {
            return other.priority < this.priority ? 1 : this.compareByStartDate(other);
        }
    }

    /**
     * A later start date sorts first. For example, a start of 2000 against 1000 gives -1. When
     * start dates are equal, the higher campaignId comes first. Equal start dates with equal
     * campaign ids give 0.
     */
    private final int compareByStartDate (Deal other) {
        if (this.startDate <= other.startDate) {
            return other.startDate > this.startDate ? 1 : (other.campaignId < this.campaignId ? -1 : (other.campaignId > this.campaignId ? 1 : 0));
        } else {
            return -1;
        }
    }

    /**
     * An earlier end date sorts first. For example, an end of 1000 against 2000 gives -1. When end
     * dates are equal, the higher campaignId comes first, and a full tie gives 0.
     */
    private final int compareByEndDate (Deal other) {
        if (this.endDate <= other.endDate) {
            return other.endDate > this.endDate ? -1 : (other.campaignId < this.campaignId ? -1 : (other.campaignId > this.campaignId ? 1 : 0));
        } else {
            return 1;
        }
    }

    /**
     * A lower sequence sorts first. Equal sequences give 0.
     */
    private final int compareBySequence (Deal other) {
        return this.sequence < other.sequence ? -1 : (this.sequence > other.sequence ? 1 : 0);
    }

    /**
     * Maps a deal to its sort group: 0 for a campaign that is not a my-deal, 1 for any other
     * non-my deal, and 2 for every my-deal. For example, isCampaign true with isMyDeal true gives
     * 2, not 0.
     */
    private static int compareGroup (Deal deal) {
        return deal.isCampaign && !deal.isMyDeal ? 0 : (!deal.isMyDeal ? 1 : 2);
    }

    /**
     * Writes every field except categories in declaration order, and flags is not consulted.
     * Adding, removing or reordering a write needs the same change in the parcel constructor.
     * Strings go out as stored, so a my-deal's id and voucherNo stay in their encrypted form.
     */
    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.voucherNo);
        dest.writeString(this.merchantName);
        dest.writeString(this.merchantWebsite);
        dest.writeString(this.descriptionHtml);
        dest.writeString(this.description);
        dest.writeString(this.tncHtml);
        dest.writeString(this.tnc);
        dest.writeString(this.banner);
        dest.writeString(this.detailBanner);
        dest.writeString(this.offerBanner);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeLong(this.assignDate);
        // Written as a typed list so the reader can rebuild each element with Outlet.CREATOR.
        dest.writeTypedList((List) this.outletLocations);
        dest.writeInt(this.campaignId);
        dest.writeInt(this.redeemCount);
        dest.writeInt(this.viewCount);
        // Booleans go through ParcelUtils on both sides, so the encoding written here is the one
        // ParcelUtils.readBoolean reads back.
        ParcelUtils.writeBoolean(dest, this.isThursdayPromo);
        ParcelUtils.writeBoolean(dest, this.isThursdayActive);
        dest.writeString(this.thursdayPromoBanner);
        ParcelUtils.writeBoolean(dest, this.isFullyRedeem);
        ParcelUtils.writeBoolean(dest, this.isDisplayDelete);
        ParcelUtils.writeBoolean(dest, this.isMerchantRequired);
        dest.writeString(this.bannerTitle);
        dest.writeString(this.bannerDesc);
        ParcelUtils.writeBoolean(dest, this.isMyDeal);
        dest.writeString(this.countdownDate);
        ParcelUtils.writeBoolean(dest, this.isCampaign);
        dest.writeString(this.voucherType);
        dest.writeInt(this.priority);
        dest.writeInt(this.sequence);
        ParcelUtils.writeBoolean(dest, this.isExpiring);
        // categories is left out, which is why a parceled copy comes back with an empty list.
        dest.writeString(this.categoriesString);
    }


    @Override
    public int describeContents() {
        // Delegates to KParcelable's default implementation instead of returning a value of its
        // own.
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public Deal() {
        // Masks -1 (all 32 bits) and 15 (bits 1, 2, 4 and 8) mark all 36 parameters as defaulted,
        // so each null passed here is replaced: strings become empty, numbers 0, flags false, and
        // both lists new empty lists.
        this(null, null, null, null, null, null, null, null, null, null, null, null, 0L, 0L, 0L, null, 0, 0, 0, false, false, null, false, false, false, null, null, false, null, false, null, 0, 0, false, null, null, -1, 15, null);
    }


    @NotNull
    public String getId() {
        // The flags are read at call time, so toggling isMyDeal or isCampaign after id is set
        // changes whether this getter decrypts.
        if (this.isMyDeal && !this.isCampaign) {
            StringCipher stringCipher = StringCipher.INSTANCE;
            // Decryption runs on every call, and its result is never cached in the field.
            return stringCipher.decrypt("YOUR_DEAL_CIPHER_KEY", this.id);
        }
        return this.id;
    }


    /**
     * Stores the value unchanged; for a non-campaign my-deal, getId will run it through decrypt,
     * so the value passed must be in stored form.
     */
    public void setId(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.id = str;
    }


    @NotNull
    public String getTitle() {
        return this.title;
    }

    public void setTitle(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.title = str;
    }


    @NotNull
    public String getVoucherNo() {
        // Same rule as getId: decryption happens only when isMyDeal is true and isCampaign is
        // false.
        if (this.isMyDeal && !this.isCampaign) {
            StringCipher stringCipher = StringCipher.INSTANCE;
            return stringCipher.decrypt("YOUR_DEAL_CIPHER_KEY", this.voucherNo);
        }
        return this.voucherNo;
    }


    /**
     * Stored unchanged; getVoucherNo may decrypt it later, depending on the flags at read time.
     */
    public void setVoucherNo(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.voucherNo = str;
    }


    @NotNull
    public String getMerchantName() {
        return this.merchantName;
    }

    public void setMerchantName(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.merchantName = str;
    }

    @NotNull
    public String getMerchantWebsite() {
        return this.merchantWebsite;
    }


    public void setMerchantWebsite(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.merchantWebsite = str;
    }


    @NotNull
    public String getDescriptionHtml() {
        return this.descriptionHtml;
    }


    public void setDescriptionHtml(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.descriptionHtml = str;
    }


    public void setDescription(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.description = str;
    }


    @NotNull
    public String getTncHtml() {
        return this.tncHtml;
    }


    public void setTncHtml(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.tncHtml = str;
    }


    public void setTnc(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.tnc = str;
    }


    @NotNull
    public String getBanner() {
        return this.banner;
    }


    public void setBanner(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.banner = str;
    }


    @NotNull
    public String getDetailBanner() {
        return this.detailBanner;
    }


    public void setDetailBanner(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.detailBanner = str;
    }


    @NotNull
    public String getOfferBanner() {
        return this.offerBanner;
    }


    public void setOfferBanner(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.offerBanner = str;
    }


    public long getEndDate() {
        return this.endDate;
    }


    public void setEndDate(long j) {
        this.endDate = j;
    }


    @NotNull
    public ArrayList<Outlet> getOutletLocations() {
        return this.outletLocations;
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show up in this deal and in
     * its hashCode.
     */
    public void setOutletLocations(@NotNull ArrayList<Outlet> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.outletLocations = arrayList;
    }


    public int getCampaignId() {
        return this.campaignId;
    }


    public void setCampaignId(int i) {
        this.campaignId = i;
    }


    public void setRedeemCount(int i) {
        this.redeemCount = i;
    }


    public int getViewCount() {
        return this.viewCount;
    }


    public void setViewCount(int i) {
        this.viewCount = i;
    }


    public boolean isThursdayPromo() {
        return this.isThursdayPromo;
    }


    public void setThursdayPromo(boolean z) {
        this.isThursdayPromo = z;
    }


    public boolean isThursdayActive() {
        return this.isThursdayActive;
    }


    public void setThursdayActive(boolean z) {
        this.isThursdayActive = z;
    }


    @NotNull
    public String getThursdayPromoBanner() {
        return this.thursdayPromoBanner;
    }


    public void setThursdayPromoBanner(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.thursdayPromoBanner = str;
    }


    public boolean isFullyRedeem() {
        return this.isFullyRedeem;
    }


    public void setFullyRedeem(boolean z) {
        this.isFullyRedeem = z;
    }


    public boolean isDisplayDelete() {
        return this.isDisplayDelete;
    }


    public void setDisplayDelete(boolean z) {
        this.isDisplayDelete = z;
    }


    public boolean isMerchantRequired() {
        return this.isMerchantRequired;
    }


    public void setMerchantRequired(boolean z) {
        this.isMerchantRequired = z;
    }


    public void setBannerTitle(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.bannerTitle = str;
    }


    public void setBannerDesc(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.bannerDesc = str;
    }

    public boolean isMyDeal() {
        return this.isMyDeal;
    }

    /**
     * Changing this flag moves the deal to another sort group in compareGroup and can switch getId
     * and getVoucherNo between decrypted and stored output.
     */
    public void setMyDeal(boolean z) {
        this.isMyDeal = z;
    }


    public void setCountdownDate(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.countdownDate = str;
    }


    public boolean isCampaign() {
        return this.isCampaign;
    }


    /**
     * Like setMyDeal, this changes both the sort group and whether id and voucherNo are decrypted
     * on read.
     */
    public void setCampaign(boolean z) {
        this.isCampaign = z;
    }


    @NotNull
    public String getVoucherType() {
        return this.voucherType;
    }


    public void setVoucherType(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.voucherType = str;
    }


    /**
     * Affects order only for campaign deals outside my-deals; changing it while the deal sits in a
     * sorted collection leaves that collection out of order.
     */
    public void setPriority(int i) {
        this.priority = i;
    }


    /**
     * Affects order only for non-campaign deals outside my-deals, and carries the same caution
     * about sorted collections as setPriority.
     */
    public void setSequence(int i) {
        this.sequence = i;
    }


    public boolean isExpiring() {
        return this.isExpiring;
    }


    public void setExpiring(boolean z) {
        this.isExpiring = z;
    }


    @NotNull
    public String getCategoriesString() {
        return this.categoriesString;
    }


    public void setCategoriesString(@NotNull String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.categoriesString = str;
    }


    @NotNull
    public ArrayList<String> getCategories() {
        return this.categories;
    }


    /**
     * Replaces the list by reference; the new list is never parceled, so it does not survive
     * writeToParcel.
     */
    public void setCategories(@NotNull ArrayList<String> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "<set-?>");
        this.categories = arrayList;
    }


    public void setAssignDate(long j) {
        this.assignDate = j;
    }


    // The explicit countdown wins; otherwise it is derived from the start date
    public int getCountdownDays() {
        // An empty countdownDate falls back to daysUntil(startDate). Otherwise the string must
        // hold a plain int: "5" gives 5, and text such as " 5" or "abc" makes parseInt throw
        // NumberFormatException.
        CharSequence countdown = this.countdownDate;
        if (countdown.length() != 0) {
            return Integer.parseInt(this.countdownDate);
        }
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        return commonUtils.daysUntil(this.startDate);
    }

    /**
     * Formatting is left entirely to CommonUtils.formatDate with the given Context; endDate is
     * passed as stored.
     */
    @NotNull
    public String formatEndDate(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        CommonUtils commonUtils = CommonUtils.INSTANCE;
        return commonUtils.formatDate(context, this.endDate);
    }

    /**
     * Copies only id, descriptionHtml, banner, voucherNo, tncHtml, title, merchantName, startDate
     * and endDate, and reads them as fields, so id and voucherNo keep their stored form rather
     * than a decrypted one. Flags, counts, lists and the remaining text stay as they were.
     */
    public void copyFrom(@NotNull Deal deal) {
        Intrinsics.checkParameterIsNotNull(deal, "deal");
        this.id = deal.id;
        this.descriptionHtml = deal.descriptionHtml;
        this.banner = deal.banner;
        this.voucherNo = deal.voucherNo;
        this.tncHtml = deal.tncHtml;
        this.title = deal.title;
        this.merchantName = deal.merchantName;
        this.startDate = deal.startDate;
        this.endDate = deal.endDate;
    }


    public void setStartDate(long j) {
        this.startDate = j;
    }

    /**
     * Prints the raw stored fields, so a my-deal's id and voucherNo appear in stored form, not
     * decrypted.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Deal(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", title=");
        stringBuilder.append(this.title);
        stringBuilder.append(", voucherNo=");
        stringBuilder.append(this.voucherNo);
        stringBuilder.append(", merchantName=");
        stringBuilder.append(this.merchantName);
        stringBuilder.append(", merchantWebsite=");
        stringBuilder.append(this.merchantWebsite);
        stringBuilder.append(", descriptionHtml=");
        stringBuilder.append(this.descriptionHtml);
        stringBuilder.append(", description=");
        stringBuilder.append(this.description);
        stringBuilder.append(", tncHtml=");
        stringBuilder.append(this.tncHtml);
        stringBuilder.append(", tnc=");
        stringBuilder.append(this.tnc);
        stringBuilder.append(", banner=");
        stringBuilder.append(this.banner);
        stringBuilder.append(", detailBanner=");
        stringBuilder.append(this.detailBanner);
        stringBuilder.append(", offerBanner=");
        stringBuilder.append(this.offerBanner);
        stringBuilder.append(", startDate=");
        stringBuilder.append(this.startDate);
        stringBuilder.append(", endDate=");
        stringBuilder.append(this.endDate);
        stringBuilder.append(", assignDate=");
        stringBuilder.append(this.assignDate);
        stringBuilder.append(", outletLocations=");
        stringBuilder.append(this.outletLocations);
        stringBuilder.append(", campaignId=");
        stringBuilder.append(this.campaignId);
        stringBuilder.append(", redeemCount=");
        stringBuilder.append(this.redeemCount);
        stringBuilder.append(", viewCount=");
        stringBuilder.append(this.viewCount);
        stringBuilder.append(", isThursdayPromo=");
        stringBuilder.append(this.isThursdayPromo);
        stringBuilder.append(", isThursdayActive=");
        stringBuilder.append(this.isThursdayActive);
        stringBuilder.append(", thursdayPromoBanner=");
        stringBuilder.append(this.thursdayPromoBanner);
        stringBuilder.append(", isFullyRedeem=");
        stringBuilder.append(this.isFullyRedeem);
        stringBuilder.append(", isDisplayDelete=");
        stringBuilder.append(this.isDisplayDelete);
        stringBuilder.append(", isMerchantRequired=");
        stringBuilder.append(this.isMerchantRequired);
        stringBuilder.append(", bannerTitle=");
        stringBuilder.append(this.bannerTitle);
        stringBuilder.append(", bannerDesc=");
        stringBuilder.append(this.bannerDesc);
        stringBuilder.append(", isMyDeal=");
        stringBuilder.append(this.isMyDeal);
        stringBuilder.append(", countdownDate=");
        stringBuilder.append(this.countdownDate);
        stringBuilder.append(", isCampaign=");
        stringBuilder.append(this.isCampaign);
        stringBuilder.append(", voucherType=");
        stringBuilder.append(this.voucherType);
        stringBuilder.append(", priority=");
        stringBuilder.append(this.priority);
        stringBuilder.append(", sequence=");
        stringBuilder.append(this.sequence);
        stringBuilder.append(", isExpiring=");
        stringBuilder.append(this.isExpiring);
        stringBuilder.append(", categoriesString=");
        stringBuilder.append(this.categoriesString);
        stringBuilder.append(", categories=");
        stringBuilder.append(this.categories);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Casts without a check, so a non-Deal argument throws ClassCastException, and a null argument
     * is rejected inside compareDeals.
     */
    @Override
    public int compareTo(Object any) {
        return compareDeals((Deal) any);
    }

    /**
     * Deals of different kinds are ordered by kind: campaign deals outside "my deals" first, then
     * other non-my deals, then my-deals. Within a kind, campaign deals outside "my deals" compare
     * by priority, other non-my deals by sequence, and every my-deal, campaign or not, by end
     * date.
     */
    public int compareDeals (Deal other) {
        // A result of 0 does not mean equals is true. Two non-campaign non-my deals with sequence
        // 3 compare as 0 whatever their other fields hold, so a sorted set built on this order
        // keeps only one of them.
        Intrinsics.checkParameterIsNotNull(other, "other");
        // Integer.compare of the group numbers settles deals of different kinds: a campaign non-my
        // deal (0) against a my-deal (2) gives -1 at once.
        int groupOrder = Integer.compare(compareGroup(this), compareGroup(other));
        if (groupOrder != 0) {
            return groupOrder;
        }
        // Both deals share a group past this point, so testing only this deal's flags picks the
        // right comparison for the pair.
        if (this.isCampaign && !this.isMyDeal) {
            return compareByPriority(other);
        } else if (!this.isMyDeal) {
            return compareBySequence(other);
        } else {
            return compareByEndDate(other);
        }
    }

    /**
     * Folds all 36 fields in declaration order with multiplier 31, the same fields equals
     * compares, so equal deals hash alike. Booleans add 1 or 0, and each long adds its high and
     * low 32 bits XORed; for example, 4294967297 (high 1, low 1) adds 0. Lists are hashed by
     * content, so mutating outletLocations or categories changes the result.
     */
    public int hashCode() {
        int result = (((((((((((((((((((this.id != null ? this.id.hashCode() : 0) * 31
                + (this.title != null ? this.title.hashCode() : 0)) * 31
                + (this.voucherNo != null ? this.voucherNo.hashCode() : 0)) * 31
                + (this.merchantName != null ? this.merchantName.hashCode() : 0)) * 31
                + (this.merchantWebsite != null ? this.merchantWebsite.hashCode() : 0)) * 31
                + (this.descriptionHtml != null ? this.descriptionHtml.hashCode() : 0)) * 31
                + (this.description != null ? this.description.hashCode() : 0)) * 31
                + (this.tncHtml != null ? this.tncHtml.hashCode() : 0)) * 31
                + (this.tnc != null ? this.tnc.hashCode() : 0)) * 31
                + (this.banner != null ? this.banner.hashCode() : 0)) * 31
                + (this.detailBanner != null ? this.detailBanner.hashCode() : 0)) * 31
                + (this.offerBanner != null ? this.offerBanner.hashCode() : 0)) * 31
                + (int) (this.startDate ^ (this.startDate >>> 32))) * 31
                + (int) (this.endDate ^ (this.endDate >>> 32))) * 31
                + (int) (this.assignDate ^ (this.assignDate >>> 32))) * 31
                + (this.outletLocations != null ? this.outletLocations.hashCode() : 0)) * 31
                + this.campaignId) * 31
                + this.redeemCount) * 31
                + this.viewCount) * 31;
        int result1 = this.isThursdayPromo ? 1 : 0;

        result = (result + result1) * 31;
        result1 = this.isThursdayActive ? 1 : 0;

        result = ((result + result1) * 31 + (this.thursdayPromoBanner != null ? this.thursdayPromoBanner.hashCode() : 0)) * 31;
        result1 = this.isFullyRedeem ? 1 : 0;

        result = (result + result1) * 31;
        result1 = this.isDisplayDelete ? 1 : 0;

        result = (result + result1) * 31;
        result1 = this.isMerchantRequired ? 1 : 0;

        result = ((result + result1) * 31 + (this.bannerTitle != null ? this.bannerTitle.hashCode() : 0)) * 31;
        result = (result + (this.bannerDesc != null ? this.bannerDesc.hashCode() : 0)) * 31;
        result1 = this.isMyDeal ? 1 : 0;

        result = (result + result1) * 31;
        result = (result + (this.countdownDate != null ? this.countdownDate.hashCode() : 0)) * 31;
        result1 = this.isCampaign ? 1 : 0;

        result = ((result + result1) * 31 + (this.voucherType != null ? this.voucherType.hashCode() : 0)) * 31;
        // priority and sequence enter as raw ints, and any int overflow in the running product
        // wraps around without error.
        result = (((result + this.priority) * 31 + this.sequence) * 31);
        int expiringValue = this.isExpiring ? 1 : 0;
        result = (result + expiringValue) * 31;
        result = (result + (this.categoriesString != null ? this.categoriesString.hashCode() : 0)) * 31;
        return result + (this.categories != null ? this.categories.hashCode() : 0);
    }

    /**
     * Returns true at once for the same reference. Otherwise the other object must be a Deal whose
     * every field matches: strings and lists are compared by content through areEqual and
     * primitives with ==. The stored id and voucherNo are compared, not their decrypted values.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Deal) {
                Deal deal = (Deal) other;
                if (Intrinsics.areEqual((Object) this.id, (Object) deal.id) && Intrinsics.areEqual((Object) this.title, (Object) deal.title) && Intrinsics.areEqual((Object) this.voucherNo, (Object) deal.voucherNo) && Intrinsics.areEqual((Object) this.merchantName, (Object) deal.merchantName) && Intrinsics.areEqual((Object) this.merchantWebsite, (Object) deal.merchantWebsite) && Intrinsics.areEqual((Object) this.descriptionHtml, (Object) deal.descriptionHtml) && Intrinsics.areEqual((Object) this.description, (Object) deal.description) && Intrinsics.areEqual((Object) this.tncHtml, (Object) deal.tncHtml) && Intrinsics.areEqual((Object) this.tnc, (Object) deal.tnc) && Intrinsics.areEqual((Object) this.banner, (Object) deal.banner) && Intrinsics.areEqual((Object) this.detailBanner, (Object) deal.detailBanner) && Intrinsics.areEqual((Object) this.offerBanner, (Object) deal.offerBanner) &&  this.startDate == deal.startDate && this.endDate == deal.endDate && this.assignDate == deal.assignDate && Intrinsics.areEqual(this.outletLocations, deal.outletLocations) && this.campaignId == deal.campaignId && this.redeemCount == deal.redeemCount && this.viewCount == deal.viewCount && this.isThursdayPromo == deal.isThursdayPromo && this.isThursdayActive == deal.isThursdayActive && Intrinsics.areEqual((Object) this.thursdayPromoBanner, (Object) deal.thursdayPromoBanner) && this.isFullyRedeem == deal.isFullyRedeem && this.isDisplayDelete == deal.isDisplayDelete && this.isMerchantRequired == deal.isMerchantRequired && Intrinsics.areEqual((Object) this.bannerTitle, (Object) deal.bannerTitle) && Intrinsics.areEqual((Object) this.bannerDesc, (Object) deal.bannerDesc) && this.isMyDeal == deal.isMyDeal && Intrinsics.areEqual((Object) this.countdownDate, (Object) deal.countdownDate) && this.isCampaign == deal.isCampaign && Intrinsics.areEqual((Object) this.voucherType, (Object) deal.voucherType) && this.priority == deal.priority && this.sequence == deal.sequence && this.isExpiring == deal.isExpiring && Intrinsics.areEqual((Object) this.categoriesString, (Object) deal.categoriesString) && Intrinsics.areEqual(this.categories, deal.categories)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
