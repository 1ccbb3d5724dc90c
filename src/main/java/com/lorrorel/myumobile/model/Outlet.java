/*
 * Describes one branch of a campaign, with its name, address, phone number and coordinates, as a
 * mutable object that Android can pass in a Parcel. The coordinates can be turned on demand into a
 * maps LatLng or an android Location. writeToParcel and the private Parcel constructor share one
 * field order, and only CREATOR can call that constructor from outside the class. equals and
 * hashCode both cover all seven fields, with doubles compared and hashed by bit pattern so the two
 * stay consistent.
 */
package com.lorrorel.myumobile.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Outlet implements KParcelable {

    private int campaignId;

    private int branchCode;

    private String branchName;

    private String address;

    private String phoneNumber;

    private double latitude;

    private double longitude;

    public final LatLng toLatLng() {
        // Builds a new LatLng from the current fields on each call, so later setter calls do not
        // change values already returned.
        return new LatLng(this.latitude, this.longitude);
    }

    public final Location toLocation() {
        // The branch name becomes the Location's provider string. Only latitude and longitude are
        // then set, and every other Location field keeps its default.
        Location location = new Location(this.branchName);
        location.setLatitude(this.latitude);
        location.setLongitude(this.longitude);
        return location;
    }

    public final void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public final int getCampaignId() {
        return this.campaignId;
    }

    public final void setBranchCode(int branchCode) {
        this.branchCode = branchCode;
    }


    public final void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public final String getBranchName() {
        return this.branchName;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public Outlet(int campaignId, int branchCode, String branchName, String address, String phoneNumber, double latitude, double longitude) {
        this.campaignId = campaignId;
        this.branchCode = branchCode;
        this.branchName = branchName;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public Outlet(int campaignId, int branchCode, String branchName, String address, String phoneNumber, double latitude, double longitude, int mask, DefaultConstructorMarker marker) {
        // Bits run 1, 2, 4 and so on through 64 in parameter order. For example, mask 20 (4 + 16)
        // defaults only branchName and phoneNumber to empty strings.
        this((mask & 1) != 0 ? 0 : campaignId, (mask & 2) != 0 ? 0 : branchCode, (mask & 4) != 0 ? "" : branchName,
                (mask & 8) != 0 ? "" : address, (mask & 16) != 0 ? "" : phoneNumber, (mask & 32) != 0 ? 0.0 : latitude,
                (mask & 64) != 0 ? 0.0 : longitude);
    }

    public Outlet() {
        // Mask 127 sets all seven low bits, so every argument is replaced: ints and doubles become
        // 0 and the three strings become empty rather than null.
        this(0, 0, (String) null, (String) null, (String) null, 0.0D, 0.0D, 127, (DefaultConstructorMarker) null);
    }

    @Override
    public String toString() {
        return "Outlet(campaignId=" + this.campaignId + ", branchCode=" + this.branchCode + ", branchName=" + this.branchName + ", address=" + this.address + ", phoneNumber=" + this.phoneNumber + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }

    @Override
    public int hashCode() {
        // Starts from campaignId * 31 + branchCode and then folds in each later field as result *
        // 31 + fieldHash, where a null string counts as 0.
        int base = (this.campaignId * 31 + this.branchCode) * 31;
        String value = this.branchName;
        int result = (base + (value != null ? value.hashCode() : 0)) * 31;
        value = this.address;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.phoneNumber;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        long bits = Double.doubleToLongBits(this.latitude);
        // A double is hashed by XOR-ing the high and low 32 bits of its raw bit pattern, the same
        // value Double.hashCode gives.
        result = (result + (int)(bits ^ bits >>> 32)) * 31;
        bits = Double.doubleToLongBits(this.longitude);
        return result + (int)(bits ^ bits >>> 32);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Outlet) {
                Outlet outlet = (Outlet)o;
                // Uses Double.compare instead of ==, so two NaN coordinates count as equal while
                // 0.0 and -0.0 do not. This matches the bit-pattern hashing in hashCode.
                if (this.campaignId == outlet.campaignId && this.branchCode == outlet.branchCode && Intrinsics.areEqual(this.branchName, outlet.branchName) && Intrinsics.areEqual(this.address, outlet.address) && Intrinsics.areEqual(this.phoneNumber, outlet.phoneNumber) && Double.compare(this.latitude, outlet.latitude) == 0 && Double.compare(this.longitude, outlet.longitude) == 0) {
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
        // The Parcel constructor reads two ints, three strings and two doubles in exactly this
        // order. Changing the order, or a field on one side only, shifts every later read.
        dest.writeInt(campaignId);
        dest.writeInt(branchCode);
        dest.writeString(branchName);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
    /**
     * Each read takes the next value from the Parcel, so the arguments must stay positionally
     * aligned with writeToParcel above.
     */
    private Outlet(Parcel in) {
        this(in.readInt(),
                in.readInt(),
                in.readString(),
                in.readString(),
                in.readString(),
                in.readDouble(),
                in.readDouble());

    }

    @Override
    public int describeContents() {
        return KParcelable.DefaultImpls.describeContents(this);
    }

    public static final Parcelable.Creator<Outlet> CREATOR =
            new Parcelable.Creator<Outlet>() {
                @Override
                public Outlet createFromParcel(Parcel source) {
                    return new Outlet(source);
                }

                @Override
                public Outlet[] newArray(int size) {
                    return new Outlet[size];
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
