/*
 * Holds one company's details as a parcelable value: code, name, address parts, phone, fax, email,
 * website, logo, latitude and longitude, rank and category. The fifteen-argument constructor
 * rejects null strings. The mask constructor and the no-argument constructor reach it with blanks
 * or zeros in place of the chosen arguments. Getters exist for code, name and logo; the other
 * fields are changed through setters and leave the object through writeToParcel. The public Parcel
 * constructor, used directly by CREATOR, reads the fields in the exact order writeToParcel writes
 * them, so the two must be edited together.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

public final class MerchantHQ implements KParcelable {
    public static final Companion Companion;
    /**
     * Android uses this Creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MerchantHQ> CREATOR;

    private String companyCode;
    private String companyName;
    private String address;
    private String postcode;
    private String state;
    private String country;
    private String phoneNumber;
    private String fax;
    private String email;
    private String website;
    private String logo;
    /**
     * No range is enforced on either coordinate; 0.0 is the default for both.
     */
    private double latitude;
    private double longitude;
    private int rank;
    private String category;
    
    public MerchantHQ() {
        // Mask 32767 sets all fifteen low bits: every string becomes "", both coordinates become
        // 0.0 and rank becomes 0.
        this(null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0, null, 32767, null);
    }
    public MerchantHQ(String companyCode, String companyName, String address, String postcode, String state, String country, String phoneNumber, String fax, String email, String website, String logo, double latitude, double longitude, int rank, String category) {
        // Checks all twelve string arguments before any field is assigned. The doubles and the int
        // need no check.
        Intrinsics.checkParameterIsNotNull(companyCode, "companyCode");
        Intrinsics.checkParameterIsNotNull(companyName, "companyName");
        Intrinsics.checkParameterIsNotNull(address, "address");
        Intrinsics.checkParameterIsNotNull(postcode, "postcode");
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
        Intrinsics.checkParameterIsNotNull(fax, "fax");
        Intrinsics.checkParameterIsNotNull(email, "email");
        Intrinsics.checkParameterIsNotNull(website, "website");
        Intrinsics.checkParameterIsNotNull(logo, "logo");
        Intrinsics.checkParameterIsNotNull(category, "category");
        this.companyCode = companyCode;
        this.companyName = companyName;
        this.address = address;
        this.postcode = postcode;
        this.state = state;
        this.country = country;
        this.phoneNumber = phoneNumber;
        this.fax = fax;
        this.email = email;
        this.website = website;
        this.logo = logo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rank = rank;
        this.category = category;
    }
    // Each bit set in mask replaces the matching argument with its default value.
    public MerchantHQ(String companyCode, String companyName, String address, String postcode, String state, String country, String phoneNumber, String fax, String email, String website, String logo, double latitude, double longitude, int rank, String category, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 0 to 10 select the strings up to logo, bit 11 latitude, bit 12 longitude, bit 13
        // rank and bit 14 category. For example, mask 6144 (2048 + 4096) sets both coordinates to
        // 0.0 and keeps everything else.
        this((mask & 1) != 0 ? "" : companyCode,
                (mask & 2) != 0 ? "" : companyName,
                (mask & 4) != 0 ? "" : address,
                (mask & 8) != 0 ? "" : postcode,
                (mask & 16) != 0 ? "" : state,
                (mask & 32) != 0 ? "" : country,
                (mask & 64) != 0 ? "" : phoneNumber,
                (mask & 128) != 0 ? "" : fax,
                (mask & 256) != 0 ? "" : email,
                (mask & 512) != 0 ? "" : website,
                (mask & 1024) != 0 ? "" : logo,
                (mask & 2048) != 0 ? 0.0 : latitude,
                (mask & 4096) != 0 ? 0.0 : longitude,
                (mask & 8192) != 0 ? 0 : rank,
                (mask & 16384) != 0 ? "" : category);
    }
    
    public final String getCompanyCode() {
        return companyCode;
    }
    
    public final void setCompanyCode(String companyCode) {
        // Each string setter throws on null, keeping the rule the constructor sets for that field.
        Intrinsics.checkParameterIsNotNull(companyCode, "<set-?>");
        this.companyCode = companyCode;
    }
    
    public final String getCompanyName() {
        return companyName;
    }
    
    public final void setCompanyName(String companyName) {
        Intrinsics.checkParameterIsNotNull(companyName, "<set-?>");
        this.companyName = companyName;
    }
    
    public final String getLogo() {
        return logo;
    }
    
    public final void setAddress(String address) {
        // A null address would otherwise reach writeToParcel and be read back as null, which the
        // Parcel constructor's null checks would reject.
        Intrinsics.checkParameterIsNotNull(address, "<set-?>");
        this.address = address;
    }
    
    public final void setPostcode(String postcode) {
        Intrinsics.checkParameterIsNotNull(postcode, "<set-?>");
        this.postcode = postcode;
    }
    
    public final void setState(String state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }
    
    public final void setCountry(String country) {
        Intrinsics.checkParameterIsNotNull(country, "<set-?>");
        this.country = country;
    }
    
    public final void setPhoneNumber(String phoneNumber) {
        Intrinsics.checkParameterIsNotNull(phoneNumber, "<set-?>");
        this.phoneNumber = phoneNumber;
    }
    
    public final void setFax(String fax) {
        Intrinsics.checkParameterIsNotNull(fax, "<set-?>");
        this.fax = fax;
    }
    
    public final void setEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }
    
    public final void setWebsite(String website) {
        Intrinsics.checkParameterIsNotNull(website, "<set-?>");
        this.website = website;
    }
    
    public final void setLogo(String logo) {
        Intrinsics.checkParameterIsNotNull(logo, "<set-?>");
        this.logo = logo;
    }
    
    public final void setLatitude(double latitude) {
        // Any double is accepted here, including NaN and values outside the usual coordinate
        // ranges.
        this.latitude = latitude;
    }
    
    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    public final void setRank(int rank) {
        // Rank has no bounds check; any int is stored as given.
        this.rank = rank;
    }
    
    private static String readRequiredString(Parcel parcel) {
        // A null string read from the parcel is passed on unchanged, so the fifteen-argument
        // constructor throws for it.
        String value = parcel.readString();
        Intrinsics.areEqual((Object) value, "p.readString()");
        return value;
    }
    
    private static Parcel requireParcel(Parcel parcel) {
        // Wrapped around the first read, so a null parcel is rejected before any value is read
        // from it.
        Intrinsics.checkParameterIsNotNull(parcel, "p");
        return parcel;
    }
    
    public MerchantHQ(Parcel parcel) {
        // Reads eleven strings (companyCode through logo), then latitude, longitude, rank and
        // finally category. Java's left-to-right argument evaluation makes this order match
        // writeToParcel.
        this(MerchantHQ.readRequiredString(MerchantHQ.requireParcel(parcel)), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), MerchantHQ.readRequiredString(parcel), parcel.readDouble(), parcel.readDouble(), parcel.readInt(), MerchantHQ.readRequiredString(parcel));
    }
    
    @Override()
    public int describeContents() {
        // Delegates to the default supplied by KParcelable.
        return KParcelable.ParcelableDefaults.describeContents(this);
    }
    
    @Override()
    public void writeToParcel(Parcel parcel, int flags) {
        // Throws on a null destination before anything is written.
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        parcel.writeString(this.companyCode);
        parcel.writeString(this.companyName);
        parcel.writeString(this.address);
        parcel.writeString(this.postcode);
        parcel.writeString(this.state);
        parcel.writeString(this.country);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.fax);
        parcel.writeString(this.email);
        parcel.writeString(this.website);
        parcel.writeString(this.logo);
        // The two doubles and the int sit between logo and category. Moving category next to the
        // other strings here would break reading unless the Parcel constructor moved it too.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.rank);
        parcel.writeString(this.category);
    }
    
    static {
        // Companion is set before CREATOR, and each is assigned once, at class initialization.
        Companion = new Companion(null);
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
    
    public static final class Creator implements Parcelable.Creator<MerchantHQ> {
        
        @Override()
        public MerchantHQ createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            // Unlike the other models, it calls the public Parcel constructor directly, without a
            // marker argument.
            return new MerchantHQ(parcel);
        }
        
        @Override()
        public MerchantHQ[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            MerchantHQ[] array = new MerchantHQ[size];
            return array;
        }
    }
}
