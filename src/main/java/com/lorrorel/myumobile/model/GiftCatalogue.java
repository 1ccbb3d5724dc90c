/*
 * Holds one catalogue gift entry as a mutable value object that can be passed through an Android
 * Parcel. Its fields are identifiers, text, a picture reference, the company, a point cost, a
 * quantity, an outlet count and a category. writeToParcel and the private Parcel constructor,
 * reached through CREATOR, must move the ten fields in the same order and with the same types.
 * equals, hashCode and toString each cover all ten fields, so two instances are equal exactly when
 * every field matches.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GiftCatalogue implements KParcelable {

	/**
	 * Shared static holder whose class declares only constructors, so it carries no state.
	 */
	public static final Companion Companion = new Companion(null);

	// Gift ID
	private String giftId;

	// Catalogue gift name
	private String giftName;

	// Catalogue gift desc
	private String description;

	// Catalogue picture
	private String picture;

	// Gift company name
	private String giftCompanyName;

	// Gift company code
	private String giftCompanyCode;

	// Points of the gift
	private int points;

	// Catalogue gift quantity
	private int giftQuantity;

	// Catalogue Total Outlets
	private int totalOutlets;

	//Category of the gift
	private String category;

	// Default constructor
	public GiftCatalogue() {
		// Strings start empty rather than null and the counts start at zero, so a default instance
		// hashes to 0 and prints without null text.
		this("", "", "", "", "", "", 0, 0, 0, "");
	}

	// Primary constructor
	public GiftCatalogue(String giftId, String giftName, String description, String picture, String giftCompanyName, String giftCompanyCode,  int points , int giftQuantity, int totalOutlets, String category) {
		this.giftId = giftId;
		this.giftName = giftName;
		this.description = description;
		this.picture = picture;
		this.giftCompanyName = giftCompanyName;
		this.giftCompanyCode = giftCompanyCode;
		this.points = points;
		this.giftQuantity = giftQuantity;
		this.totalOutlets = totalOutlets;
		this.category = category;
	}

	// Parameterized constructor for Parcelable implementation
	private GiftCatalogue(Parcel p) {
		// Java evaluates arguments left to right, so these reads consume the parcel in
		// writeToParcel's order: six strings, three ints, then the category string.
		this(p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readInt(),  p.readInt(),p.readInt(),p.readString());
	}

	public String getGiftId() {
		return this.giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return this.giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicture() {
		return this.picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getGiftCompanyName() {
		return this.giftCompanyName;
	}

	public void setGiftCompanyName(String giftCompanyName) {
		this.giftCompanyName = giftCompanyName;
	}

	public void setGiftCompanyCode(String giftCompanyCode) {
		this.giftCompanyCode = giftCompanyCode;
	}

	public int getPoints(){
		return this.points;
	}

	public void setPoints(int points){
		this.points = points;
	}

	/**
	 * Returns the same stored points value as getPoints.
	 */
	public int getPointsAgain(){
		return this.points;
	}

	public int getGiftQuantity(){
		return this.giftQuantity;
	}

	public void setGiftQuantity(int giftQuantity){
		this.giftQuantity = giftQuantity;
	}

	public void setTotalOutlets(int totalOutlets){
		this.totalOutlets = totalOutlets;
	}

	public void setCategory(String category){
		this.category = category;
	}


	@Override
	public int describeContents() {
		// Delegates to the shared KParcelable default rather than computing flags here.
		return KParcelable.ParcelableDefaults.describeContents(this);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// This field order is the parcel format, and the Parcel constructor reads it back the same
		// way. Reordering or adding a field on one side only puts every later value into the wrong
		// field.
		dest.writeString(giftId);
		dest.writeString(giftName);
		dest.writeString(description);
		dest.writeString(picture);
		dest.writeString(giftCompanyName);
		dest.writeString(giftCompanyCode);
		dest.writeInt(points);
		dest.writeInt(giftQuantity);
		dest.writeInt(totalOutlets);
		dest.writeString(category);
	}

	public static final Parcelable.Creator<GiftCatalogue> CREATOR;

	/**
	 * Rebuilds instances through the private Parcel constructor; newArray only allocates, so every
	 * slot starts null.
	 */
	private static final class ClassCreator implements Parcelable.Creator<GiftCatalogue> {
		@Override
		public GiftCatalogue createFromParcel(Parcel source) {
			return new GiftCatalogue(source);
		}

		@Override
		public GiftCatalogue[] newArray(int size) {
			return new GiftCatalogue[size];
		}
	}

	public static final class Companion {

		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public String toString(){
		return "GiftCatalogue(giftId=" + this.giftId + ", giftName="
				+ this.giftName + ", description=" + this.description + ", picture="
				+ this.picture + ", giftCompanyName=" + this.giftCompanyName
				+ ", giftCompanyCode=" + this.giftCompanyCode + ", points=" + this.points
				+ ", giftQuantity=" + this.giftQuantity + ", totalOutlets=" + this.totalOutlets
				+ ", category=" + this.category + ")";
	}

	public int hashCode() {
		String text = this.giftId;
		int result = ((text != null)? text.hashCode():0) * 31;
		String value = this.giftName;
		result = (result + ((value != null)?value.hashCode():0)) * 31;
		value = this.description;
		result = (result + ((value != null)?value.hashCode():0)) * 31;
		value = this.picture;
		result = (result + ((value != null)?value.hashCode():0)) * 31;
		value = this.giftCompanyName;
		result = (result + ((value != null)?value.hashCode():0)) * 31;
		value = this.giftCompanyCode;
		result = ((((result + ((value != null)?value.hashCode():0)) * 31 + this.points) * 31 + this.giftQuantity) * 31 + this.totalOutlets) * 31;
		value = this.category;
		return result + ((value != null)?value.hashCode():0);
	}

	public boolean equals(Object o) {
		// The same reference returns true at once, and instanceof also rejects null.
		if(this != o) {
			if(o instanceof GiftCatalogue) {
				GiftCatalogue catalogue = (GiftCatalogue)o;
				// Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, which
				// matches hashCode counting a null as 0.
				if(Intrinsics.areEqual(this.giftId, catalogue.giftId) && Intrinsics.areEqual(this.giftName, catalogue.giftName) && Intrinsics.areEqual(this.description, catalogue.description) && Intrinsics.areEqual(this.picture, catalogue.picture) && Intrinsics.areEqual(this.giftCompanyName, catalogue.giftCompanyName) && Intrinsics.areEqual(this.giftCompanyCode, catalogue.giftCompanyCode) && this.points == catalogue.points  && this.giftQuantity == catalogue.giftQuantity && this.totalOutlets == catalogue.totalOutlets && Intrinsics.areEqual(this.category, catalogue.category)) {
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
		// CREATOR is assigned once during class initialisation, before any parcel can be read
		// through it.
		CREATOR = new GiftCatalogue.ClassCreator();
	}
}
