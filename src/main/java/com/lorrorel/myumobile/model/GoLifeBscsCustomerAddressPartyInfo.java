/*
 * Holds a person's details as a mutable value object that can travel through an Android Parcel.
 * The fields are a date of birth as text, a numeric nationality, an e-mail, a name, a gender and
 * an ID number. writeToParcel writes the six fields, and the private Parcel constructor, reached
 * via CREATOR, reads them back. Both use one fixed order whose second item is an int. equals,
 * hashCode and toString each cover all six fields, so equal instances always share a hash code.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GoLifeBscsCustomerAddressPartyInfo implements KParcelable {

	public static final Companion Companion = new Companion(null);

	// Date of birth
	private String personalDob;

	// Nationality
	private int personalNationality;

	// Contact e-mail
	private String contactEmail;

	// Name
	private String personalName;

	// Gender
	private String personalGender;

	// ID number
	private String personalIdNum;

	// Default constructor
	public GoLifeBscsCustomerAddressPartyInfo() {
		// Text fields start empty and nationality starts at 0, so a default instance has no null
		// fields and hashes to 0.
		this("", 0, "", "", "", "");
	}

	// Primary constructor
	public GoLifeBscsCustomerAddressPartyInfo(String personalDob, int personalNationality, String contactEmail, String personalName, String personalGender, String personalIdNum) {
		this.personalDob = personalDob;
		this.personalNationality = personalNationality;
		this.contactEmail = contactEmail;
		this.personalName = personalName;
		this.personalGender = personalGender;
		this.personalIdNum = personalIdNum;
	}

	// Parameterized constructor for Parcelable implementation
	private GoLifeBscsCustomerAddressPartyInfo(Parcel p) {
		// Arguments are evaluated left to right, so the reads take a string, an int, then four
		// strings, matching writeToParcel. Reading nationality as a string instead would misalign
		// every later field.
		this(p.readString(), p.readInt(), p.readString(), p.readString(), p.readString(), p.readString());
	}

	public final String getPersonalDob() {
		return this.personalDob;
	}

	public final void setPersonalDob(String personalDob) {
		this.personalDob = personalDob;
	}

	public final int getPersonalNationality() {
		return this.personalNationality;
	}

	public final void setPersonalNationality(int personalNationality) {
		this.personalNationality = personalNationality;
	}

	public final String getContactEmail() {
		return this.contactEmail;
	}

	public final void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public final String getPersonalName() {
		return this.personalName;
	}

	public final void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public final String getPersonalGender() {
		return this.personalGender;
	}

	public final void setPersonalGender(String personalGender) {
		this.personalGender = personalGender;
	}

	public final String getPersonalIdNum() {
		return this.personalIdNum;
	}

	public final void setPersonalIdNum(String personalIdNum) {
		this.personalIdNum = personalIdNum;
	}

	@Override
	public int describeContents() {
		return KParcelable.ParcelableDefaults.describeContents(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order here is the parcel format and must stay in step with the Parcel
		// constructor.
		dest.writeString(personalDob);
		dest.writeInt(personalNationality);
		dest.writeString(contactEmail);
		dest.writeString(personalName);
		dest.writeString(personalGender);
		dest.writeString(personalIdNum);
	}

	public static final Parcelable.Creator<GoLifeBscsCustomerAddressPartyInfo> CREATOR;

	/**
	 * Creates instances from a parcel through the private constructor; newArray returns an array
	 * whose slots are all null.
	 */
	private static final class ClassCreator implements Parcelable.Creator<GoLifeBscsCustomerAddressPartyInfo> {
		@Override
		public GoLifeBscsCustomerAddressPartyInfo createFromParcel(Parcel source) {
			return new GoLifeBscsCustomerAddressPartyInfo(source);
		}

		@Override
		public GoLifeBscsCustomerAddressPartyInfo[] newArray(int size) {
			return new GoLifeBscsCustomerAddressPartyInfo[size];
		}
	}

	public static final class Companion {

		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public String toString(){
		return "GoLifeBscsCustomerAddressPartyInfo(personalDob=" + this.personalDob + ", personalNationality=" + this.personalNationality + ", contactEmail=" + this.contactEmail + ", personalName=" + this.personalName + ", personalGender=" + this.personalGender + ", personalIdNum=" + this.personalIdNum + ")";
	}

	public int hashCode() {
		String text = this.personalDob;
		int result = ((text != null)?text.hashCode():0) * 31;
		int nationality = this.personalNationality;
		result = (result + nationality) * 31;
		text = this.contactEmail;
		result = (result + ((text != null)?text.hashCode():0)) * 31;
		text = this.personalName;
		result = (result + ((text != null)?text.hashCode():0)) * 31;
		text = this.personalGender;
		result = (result + ((text != null)?text.hashCode():0)) * 31;
		text = this.personalIdNum;
		return result + ((text != null)?text.hashCode():0);
	}

	public boolean equals(Object o) {
		// The same reference is equal at once, and instanceof makes null or another type unequal.
		if(this != o) {
			if(o instanceof GoLifeBscsCustomerAddressPartyInfo) {
				GoLifeBscsCustomerAddressPartyInfo info = (GoLifeBscsCustomerAddressPartyInfo)o;
				// Compares the int directly and the strings through the null-safe
				// Intrinsics.areEqual, so two null e-mails count as equal.
				if(Intrinsics.areEqual(this.personalDob, info.personalDob) && this.personalNationality == info.personalNationality && Intrinsics.areEqual(this.contactEmail, info.contactEmail) && Intrinsics.areEqual(this.personalName, info.personalName) && Intrinsics.areEqual(this.personalGender, info.personalGender) && Intrinsics.areEqual(this.personalIdNum, info.personalIdNum)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	// Used to regenerate object, individually or as arrays
	static {
		// Sets CREATOR once, when the class is first initialised.
		CREATOR = new GoLifeBscsCustomerAddressPartyInfo.ClassCreator();
	}
}
