/*
 * A mutable value holder for one person's profile: names, an identity number, home and office
 * contact details, three long date values, three classification strings, two flags and an int
 * point count. Callers build it through the positional constructor or fill it through setters. It
 * can cross Android process or component boundaries as a Parcelable: writeToParcel flattens all 35
 * fields, and CREATOR rebuilds them through the private Parcel constructor, so the read order
 * there must mirror the write order exactly. equals, hashCode and toString all cover the same 35
 * fields.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelExtensions;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * Being final, no subclass can add state, so the instanceof test in equals stays symmetric.
 */
public final class UCardProfile implements KParcelable {
    /**
     * Every string field starts as the empty string rather than null, so a fresh instance has no
     * null fields unless a caller or the Parcel constructor supplies one.
     */
    @NotNull private String title = "";
    @NotNull private String fullName = "";
    @NotNull private String icNumber = "";
    @NotNull private String nationality = "";
    @NotNull private String homeAddress1 = "";
    @NotNull private String homeAddress2 = "";
    @NotNull private String homeAddress3 = "";
    @NotNull private String homeCity = "";
    @NotNull private String homeState = "";
    @NotNull private String homeCountry = "";
    @NotNull private String homeZip = "";
    @NotNull private String homePhone = "";
    @NotNull private String homeEmail = "";
    @NotNull private String mobilePhone = "";
    @NotNull private String officeAddress1 = "";
    @NotNull private String officeAddress2 = "";
    @NotNull private String officeAddress3 = "";
    @NotNull private String officeCity = "";
    @NotNull private String officeState = "";
    @NotNull private String officeCountry = "";
    @NotNull private String officeZip = "";
    @NotNull private String officeEmail = "";
    @NotNull private String officePhone = "";
    @NotNull private String officeExt = "";
    @NotNull private String officeFax = "";
    /**
     * No getter exists for this field; its value leaves the object only through writeToParcel,
     * equals, hashCode and toString.
     */
    @NotNull private String msisdn = "";
    /**
     * Stored exactly as passed, with no unit or time-zone conversion in this class; 0 is the
     * default.
     */
    private long birthDate = 0;
    /**
     * Like activationDate below, this has a setter but no getter, so it is observable only through
     * the parcel, equality, hashing and toString.
     */
    private long createDate = 0;
    private long activationDate = 0;
    @NotNull private String race = "";
    @NotNull private String gender = "";
    @NotNull private String maritalStatus = "";
    private boolean ownCar = false;
    private boolean ownCreditCard = false;
    /**
     * Plain int with no range check, so negative values are kept as given.
     */
    private int balancePoint = 0;

    /**
     * Passes the same empty/zero/false defaults the field initializers already hold, so the result
     * matches an instance built from field initializers alone.
     */
    public UCardProfile() {
        this("", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", 0, 0, 0,
                "", "", "", false, false, 0);
    }

    /**
     * Every argument is stored directly with no validation or trimming, and the 26 leading strings
     * are positional: swapping two of them still compiles but silently moves data into the wrong
     * fields.
     */
    public UCardProfile(@NotNull String title, @NotNull String fullName, @NotNull String ic, @NotNull String nationality, @NotNull String homeAddress1, @NotNull String homeAddress2, @NotNull String homeAddress3, @NotNull String homeCity, @NotNull String homeState, @NotNull String homeCountry, @NotNull String homeZip, @NotNull String homePhone, @NotNull String homeEmail, @NotNull String mobilePhone, @NotNull String officeAddress1, @NotNull String officeAddress2, @NotNull String officeAddress3, @NotNull String officeCity, @NotNull String officeState, @NotNull String officeCountry, @NotNull String officeZip, @NotNull String officeEmail, @NotNull String officePhone, @NotNull String officeExt, @NotNull String officeFax, @NotNull String msisdn, long birthDate, long createDate, long activationDate, @NotNull String race, @NotNull String gender, @NotNull String maritalStatus, boolean ownCar, boolean ownCreditCard, int balancePoint) {
        this.title = title;
        this.fullName = fullName;
        // The parameter is named ic but fills icNumber, which toString labels as "ic".
        this.icNumber = ic;
        this.nationality = nationality;
        this.homeAddress1 = homeAddress1;
        this.homeAddress2 = homeAddress2;
        this.homeAddress3 = homeAddress3;
        this.homeCity = homeCity;
        this.homeState = homeState;
        this.homeCountry = homeCountry;
        this.homeZip = homeZip;
        this.homePhone = homePhone;
        this.homeEmail = homeEmail;
        this.mobilePhone = mobilePhone;
        this.officeAddress1 = officeAddress1;
        this.officeAddress2 = officeAddress2;
        this.officeAddress3 = officeAddress3;
        this.officeCity = officeCity;
        this.officeState = officeState;
        this.officeCountry = officeCountry;
        this.officeZip = officeZip;
        this.officeEmail = officeEmail;
        this.officePhone = officePhone;
        this.officeExt = officeExt;
        this.officeFax = officeFax;
        this.msisdn = msisdn;
        this.birthDate = birthDate;
        this.createDate = createDate;
        this.activationDate = activationDate;
        this.race = race;
        this.gender = gender;
        this.maritalStatus = maritalStatus;
        this.ownCar = ownCar;
        this.ownCreditCard = ownCreditCard;
        this.balancePoint = balancePoint;
    }

    /**
     * Rebuilds an instance from the layout writeToParcel produces: 26 strings, three longs, race,
     * maritalStatus, two booleans, the int, then gender.
     */
    private UCardProfile(Parcel p) {
        // Java evaluates constructor arguments left to right, so the reads below consume the
        // parcel in the order listed. gender gets an empty placeholder here because its value sits
        // at the end of the parcel and can only be read after balancePoint.
        this(
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readString(),
                p.readLong(),
                p.readLong(),
                p.readLong(),
                p.readString(),
                "",
                p.readString(),
                ParcelExtensions.readBoolean(p),
                ParcelExtensions.readBoolean(p),
                p.readInt()
        );
        // gender is written last, after balancePoint
        gender = p.readString();
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    public final void setTitle(@NotNull String tittle) {
        this.title = tittle;
    }

    @NotNull
    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(@NotNull String fullName) {
        this.fullName = fullName;
    }

    @NotNull
    public final String getIcNumber() {
        return icNumber;
    }

    public final void setIcNumber(@NotNull String icNumber) {
        this.icNumber = icNumber;
    }

    @NotNull
    public final String getNationality() {
        return nationality;
    }

    public final void setNationality(@NotNull String nationality) {
        this.nationality = nationality;
    }

    @NotNull
    public final String getHomeAddress1() {
        return homeAddress1;
    }

    public final void setHomeAddress1(@NotNull String homeAddress1) {
        this.homeAddress1 = homeAddress1;
    }

    @NotNull
    public final String getHomeAddress2() {
        return homeAddress2;
    }

    public final void setHomeAddress2(@NotNull String homeAddress2) {
        this.homeAddress2 = homeAddress2;
    }

    @NotNull
    public final String getHomeAddress3() {
        return homeAddress3;
    }

    public final void setHomeAddress3(@NotNull String homeAddress3) {
        this.homeAddress3 = homeAddress3;
    }

    @NotNull
    public final String getHomeCity() {
        return homeCity;
    }

    public final void setHomeCity(@NotNull String homeCity) {
        this.homeCity = homeCity;
    }

    @NotNull
    public final String getHomeState() {
        return homeState;
    }

    public final void setHomeState(@NotNull String homeState) {
        this.homeState = homeState;
    }

    @NotNull
    public final String getHomeCountry() {
        return homeCountry;
    }

    public final void setHomeCountry(@NotNull String homeCountry) {
        this.homeCountry = homeCountry;
    }

    @NotNull
    public final String getHomeZip() {
        return homeZip;
    }

    public final void setHomeZip(@NotNull String homeZip) {
        this.homeZip = homeZip;
    }

    @NotNull
    public final String getHomePhone() {
        return homePhone;
    }

    public final void setHomePhone(@NotNull String homePhone) {
        this.homePhone = homePhone;
    }

    @NotNull
    public final String getHomeEmail() {
        return homeEmail;
    }

    public final void setHomeEmail(@NotNull String homeEmail) {
        this.homeEmail = homeEmail;
    }

    @NotNull
    public final String getMobilePhone() {
        return mobilePhone;
    }

    public final void setMobilePhone(@NotNull String mobile) {
        this.mobilePhone = mobile;
    }

    @NotNull
    public final String getOfficeAddress1() {
        return officeAddress1;
    }

    public final void setOfficeAddress1(@NotNull String officeAddress1) {
        this.officeAddress1 = officeAddress1;
    }

    @NotNull
    public final String getOfficeAddress2() {
        return officeAddress2;
    }

    public final void setOfficeAddress2(@NotNull String officeAddress2) {
        this.officeAddress2 = officeAddress2;
    }

    @NotNull
    public final String getOfficeAddress3() {
        return officeAddress3;
    }

    public final void setOfficeAddress3(@NotNull String officeAddress3) {
        this.officeAddress3 = officeAddress3;
    }

    @NotNull
    public final String getOfficeCity() {
        return officeCity;
    }

    public final void setOfficeCity(@NotNull String officeCity) {
        this.officeCity = officeCity;
    }

    @NotNull
    public final String getOfficeState() {
        return officeState;
    }

    public final void setOfficeState(@NotNull String officeState) {
        this.officeState = officeState;
    }

    @NotNull
    public final String getOfficeCountry() {
        return officeCountry;
    }

    public final void setOfficeCountry(@NotNull String officeCountry) {
        this.officeCountry = officeCountry;
    }

    @NotNull
    public final String getOfficeZip() {
        return officeZip;
    }

    public final void setOfficeZip(@NotNull String officeZip) {
        this.officeZip = officeZip;
    }

    @NotNull
    public final String getOfficeEmail() {
        return officeEmail;
    }

    public final void setOfficeEmail(@NotNull String officeEmail) {
        this.officeEmail = officeEmail;
    }

    @NotNull
    public final String getOfficePhone() {
        return officePhone;
    }

    public final void setOfficePhone(@NotNull String officePhone) {
        this.officePhone = officePhone;
    }

    @NotNull
    public final String getOfficeExt() {
        return officeExt;
    }

    public final void setOfficeExt(@NotNull String officeExt) {
        this.officeExt = officeExt;
    }

    @NotNull
    public final String getOfficeFax() {
        return officeFax;
    }

    public final void setOfficeFax(@NotNull String officeFax) {
        this.officeFax = officeFax;
    }

    /**
     * Returns the raw long, 0 when never set.
     */
    public final long getBirthDate() {
        return birthDate;
    }

    /**
     * Like the other date setters, stores the value unchanged; nothing relates it to createDate or
     * activationDate.
     */
    public final void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public final void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public final void setActivationDate(long activationDate) {
        this.activationDate = activationDate;
    }

    @NotNull
    public final String getRace() {
        return race;
    }

    public final void setRace(@NotNull String race) {
        this.race = race;
    }

    @NotNull
    public final String getGender() {
        return gender;
    }

    public final void setGender(@NotNull String gender) {
        this.gender = gender;
    }

    @NotNull
    public final String getMaritalStatus() {
        return maritalStatus;
    }

    public final void setMaritalStatus(@NotNull String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * Uses the get prefix for a boolean, unlike isOwnCreditCard below; callers must use these
     * exact names.
     */
    public final boolean getOwnCar() {
        return ownCar;
    }

    public final void setOwnCar(boolean ownCar) {
        this.ownCar = ownCar;
    }

    public final boolean isOwnCreditCard() {
        return ownCreditCard;
    }

    public final void setOwnCreditCard(boolean ownCreditCard) {
        this.ownCreditCard = ownCreditCard;
    }

    /**
     * No matching getter exists, so this value is read back only through the parcel, equals,
     * hashCode and toString.
     */
    public final void setBalancePoint(int balancePoint) {
        this.balancePoint = balancePoint;
    }

    /**
     * The only instance of the nested Companion, whose constructor is private.
     */
    public static final Companion companion = new Companion();

    /**
     * Android finds this field by its exact name when unparcelling; renaming it or making it
     * non-static breaks reading the class from a Parcel.
     */
    public static final Parcelable.Creator<UCardProfile> CREATOR = new Parcelable.Creator<UCardProfile>() {
        @Override
        public UCardProfile createFromParcel(Parcel source) {
            // Hands the whole parcel to the private constructor, which consumes the fields in
            // write order starting at the parcel's current position.
            return new UCardProfile(source);
        }

        @Override
        public UCardProfile[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills them.
            return new UCardProfile[size];
        }
    };

    @Override
    public int describeContents() {
        // Delegates to the interface's default implementation instead of returning a value chosen
        // here.
        return KParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(@NotNull Parcel dest, int flags) {
        // The write order is the wire format: any field added, removed or reordered here must be
        // changed in the Parcel constructor at the same position, or every later field is read
        // into the wrong slot.
        dest.writeString(title);
        dest.writeString(fullName);
        dest.writeString(icNumber);
        dest.writeString(nationality);
        dest.writeString(homeAddress1);
        dest.writeString(homeAddress2);
        dest.writeString(homeAddress3);
        dest.writeString(homeCity);
        dest.writeString(homeState);
        dest.writeString(homeCountry);
        dest.writeString(homeZip);
        dest.writeString(homePhone);
        dest.writeString(homeEmail);
        dest.writeString(mobilePhone);
        dest.writeString(officeAddress1);
        dest.writeString(officeAddress2);
        dest.writeString(officeAddress3);
        dest.writeString(officeCity);
        dest.writeString(officeState);
        dest.writeString(officeCountry);
        dest.writeString(officeZip);
        dest.writeString(officeEmail);
        dest.writeString(officePhone);
        dest.writeString(officeExt);
        dest.writeString(officeFax);
        dest.writeString(msisdn);
        dest.writeLong(birthDate);
        dest.writeLong(createDate);
        dest.writeLong(activationDate);
        // maritalStatus follows race directly; gender is not written here but after balancePoint,
        // which is why the reader uses a placeholder.
        dest.writeString(race);
        dest.writeString(maritalStatus);
        // Booleans go through the same helper pair used on the read side; keep the writer and
        // reader calls matched so both agree on the encoding.
        ParcelExtensions.writeBoolean(dest, ownCar);
        ParcelExtensions.writeBoolean(dest, ownCreditCard);
        // Written before gender, so the reader has consumed this int by the time it reaches the
        // final string.
        dest.writeInt(balancePoint);
        // Last field in the parcel; the Parcel constructor assigns it after its delegated
        // constructor call returns.
        dest.writeString(gender);
    }

    /**
     * No getter exists; this is the only way to change the value after construction.
     */
    public final void setMsisdn(@NotNull String s) {
        this.msisdn = s;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference short-circuits all 35 comparisons.
        if (this == o) {
            return true;
        }
        // Also returns false for null, since null is never an instance of any type.
        if (!(o instanceof UCardProfile)) {
            return false;
        }
        UCardProfile profile = (UCardProfile) o;
        // Strings are compared with Objects.equals, so two null fields count as equal; primitives
        // use ==. The fields match those hashed in hashCode, keeping equal objects' hashes equal.
        return Objects.equals(title, profile.title)
                && Objects.equals(fullName, profile.fullName)
                && Objects.equals(icNumber, profile.icNumber)
                && Objects.equals(nationality, profile.nationality)
                && Objects.equals(homeAddress1, profile.homeAddress1)
                && Objects.equals(homeAddress2, profile.homeAddress2)
                && Objects.equals(homeAddress3, profile.homeAddress3)
                && Objects.equals(homeCity, profile.homeCity)
                && Objects.equals(homeState, profile.homeState)
                && Objects.equals(homeCountry, profile.homeCountry)
                && Objects.equals(homeZip, profile.homeZip)
                && Objects.equals(homePhone, profile.homePhone)
                && Objects.equals(homeEmail, profile.homeEmail)
                && Objects.equals(mobilePhone, profile.mobilePhone)
                && Objects.equals(officeAddress1, profile.officeAddress1)
                && Objects.equals(officeAddress2, profile.officeAddress2)
                && Objects.equals(officeAddress3, profile.officeAddress3)
                && Objects.equals(officeCity, profile.officeCity)
                && Objects.equals(officeState, profile.officeState)
                && Objects.equals(officeCountry, profile.officeCountry)
                && Objects.equals(officeZip, profile.officeZip)
                && Objects.equals(officeEmail, profile.officeEmail)
                && Objects.equals(officePhone, profile.officePhone)
                && Objects.equals(officeExt, profile.officeExt)
                && Objects.equals(officeFax, profile.officeFax)
                && Objects.equals(msisdn, profile.msisdn)
                && birthDate == profile.birthDate
                && createDate == profile.createDate
                && activationDate == profile.activationDate
                && Objects.equals(race, profile.race)
                && Objects.equals(gender, profile.gender)
                && Objects.equals(maritalStatus, profile.maritalStatus)
                && ownCar == profile.ownCar
                && ownCreditCard == profile.ownCreditCard
                && balancePoint == profile.balancePoint;
    }

    @Override
    public int hashCode() {
        // Starts from the first field and, for each later one, multiplies the running value by 31
        // and adds that field's hash; int overflow simply wraps. A null string contributes 0,
        // matching the null-tolerant equals.
        int result = title != null ? title.hashCode() : 0;
        result = result * 31 + (fullName != null ? fullName.hashCode() : 0);
        result = result * 31 + (icNumber != null ? icNumber.hashCode() : 0);
        result = result * 31 + (nationality != null ? nationality.hashCode() : 0);
        result = result * 31 + (homeAddress1 != null ? homeAddress1.hashCode() : 0);
        result = result * 31 + (homeAddress2 != null ? homeAddress2.hashCode() : 0);
        result = result * 31 + (homeAddress3 != null ? homeAddress3.hashCode() : 0);
        result = result * 31 + (homeCity != null ? homeCity.hashCode() : 0);
        result = result * 31 + (homeState != null ? homeState.hashCode() : 0);
        result = result * 31 + (homeCountry != null ? homeCountry.hashCode() : 0);
        result = result * 31 + (homeZip != null ? homeZip.hashCode() : 0);
        result = result * 31 + (homePhone != null ? homePhone.hashCode() : 0);
        result = result * 31 + (homeEmail != null ? homeEmail.hashCode() : 0);
        result = result * 31 + (mobilePhone != null ? mobilePhone.hashCode() : 0);
        result = result * 31 + (officeAddress1 != null ? officeAddress1.hashCode() : 0);
        result = result * 31 + (officeAddress2 != null ? officeAddress2.hashCode() : 0);
        result = result * 31 + (officeAddress3 != null ? officeAddress3.hashCode() : 0);
        result = result * 31 + (officeCity != null ? officeCity.hashCode() : 0);
        result = result * 31 + (officeState != null ? officeState.hashCode() : 0);
        result = result * 31 + (officeCountry != null ? officeCountry.hashCode() : 0);
        result = result * 31 + (officeZip != null ? officeZip.hashCode() : 0);
        result = result * 31 + (officeEmail != null ? officeEmail.hashCode() : 0);
        result = result * 31 + (officePhone != null ? officePhone.hashCode() : 0);
        result = result * 31 + (officeExt != null ? officeExt.hashCode() : 0);
        result = result * 31 + (officeFax != null ? officeFax.hashCode() : 0);
        result = result * 31 + (msisdn != null ? msisdn.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XORing its high half into its low half: for
        // birthDate = 1L << 32 the XOR gives 0x100000001 and the cast keeps 1, while a small value
        // such as 5 contributes 5 unchanged.
        result = result * 31 + (int) (birthDate ^ (birthDate >>> 32));
        result = result * 31 + (int) (createDate ^ (createDate >>> 32));
        result = result * 31 + (int) (activationDate ^ (activationDate >>> 32));
        result = result * 31 + (race != null ? race.hashCode() : 0);
        result = result * 31 + (gender != null ? gender.hashCode() : 0);
        result = result * 31 + (maritalStatus != null ? maritalStatus.hashCode() : 0);
        // Each flag contributes 1 when true and 0 when false, so ownCar true and ownCreditCard
        // false add 1 and 0 at their positions in the chain.
        result = result * 31 + (ownCar ? 1 : 0);
        result = result * 31 + (ownCreditCard ? 1 : 0);
        // The int is added as is, so balancePoint 0 leaves the product of the previous steps
        // unchanged.
        result = result * 31 + balancePoint;
        // Because every field is mutable, changing any of them after the object is stored in a
        // hash-based collection alters this value and the stored entry may no longer be found.
        return result;
    }

    @Override
    public String toString() {
        // Lists all 35 fields in declaration order; null strings appear as the text null. The
        // label for icNumber is ic, so text searches on this output must use that label.
        return "UCardProfile(title=" + title + ", fullName=" + fullName + ", ic=" + icNumber + ", nationality=" + nationality
                + ", homeAddress1=" + homeAddress1 + ", homeAddress2=" + homeAddress2 + ", homeAddress3=" + homeAddress3
                + ", homeCity=" + homeCity + ", homeState=" + homeState + ", homeCountry=" + homeCountry
                + ", homeZip=" + homeZip + ", homePhone=" + homePhone + ", homeEmail=" + homeEmail
                + ", mobilePhone=" + mobilePhone + ", officeAddress1=" + officeAddress1 + ", officeAddress2=" + officeAddress2
                + ", officeAddress3=" + officeAddress3 + ", officeCity=" + officeCity + ", officeState=" + officeState
                + ", officeCountry=" + officeCountry + ", officeZip=" + officeZip + ", officeEmail=" + officeEmail
                + ", officePhone=" + officePhone + ", officeExt=" + officeExt + ", officeFax=" + officeFax
                + ", msisdn=" + msisdn + ", birthDate=" + birthDate + ", createDate=" + createDate
                + ", activationDate=" + activationDate + ", race=" + race + ", gender=" + gender
                + ", maritalStatus=" + maritalStatus + ", ownCar=" + ownCar + ", ownCreditCard=" + ownCreditCard
                + ", balancePoint=" + balancePoint + ")";
    }

    /**
     * Holds no members; its private constructor leaves the static companion field as its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }

    }

}
