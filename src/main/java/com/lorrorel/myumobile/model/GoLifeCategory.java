/*
 * Groups a list of GoLifeItem entries under a name, a display name and a display sequence, and
 * sorts by that sequence through Comparable. Parceling writes the three scalar fields and then the
 * items as a typed list. The Parcel constructor reads the items back into a fresh ArrayList using
 * GoLifeItem.CREATOR. equals and hashCode include the list, so their results depend on
 * GoLifeItem's own equality.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class GoLifeCategory implements KParcelable, Comparable {

	public static final Companion Companion = new Companion(null);

	// Category  name
	private String name;

	// Category  Display name
	private String dispName;

	// Category  Display sequence
	private int dispSeq;

	// GoLifeItem List
	private ArrayList<GoLifeItem> list;

	// Default constructor
	public GoLifeCategory() {
		// The default list is null, so getList returns null until setList is called.
		this("", "", 0, null);
	}

	// Primary constructor
	public GoLifeCategory(String name, String dispName, int dispSeq, ArrayList<GoLifeItem> list) {
		this.name = name;
		this.dispName = dispName;
		this.dispSeq = dispSeq;
		this.list = list;
	}

	// Parameterized constructor for Parcelable implementation
	private GoLifeCategory(Parcel p) {
		// The list must exist before readTypedList, which fills the given list in place. Because a
		// new list is supplied here, an unparceled category never has a null list.
		this(p.readString(), p.readString(), p.readInt(), new ArrayList<GoLifeItem>());
		p.readTypedList(getList(), GoLifeItem.CREATOR); // Nullable in Kotlin
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public void setDispSeq(int dispSeq) {
		this.dispSeq = dispSeq;
	}

	public ArrayList<GoLifeItem> getList() {
		return this.list;
	}

	public void setList(ArrayList<GoLifeItem> list) {
		this.list = list;
	}

	// Orders categories by their display sequence
	public int compareDispSeq(GoLifeCategory other) {
			int mine = this.dispSeq;
			int theirs = other.dispSeq;
			// Example: a dispSeq of 2 against 5 returns -1, and 5 against 5 returns 0. Comparing
			// avoids the int overflow that subtracting extreme values could cause.
			return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
	}

	public int compareTo(Object o) {
		// Raw Comparable means any argument that is not a GoLifeCategory throws
		// ClassCastException, and a null argument throws NullPointerException when its dispSeq is
		// read.
		return this.compareDispSeq((GoLifeCategory)o);
	}

	public int describeContents() {
		return KParcelable.ParcelableDefaults.describeContents(this);
	}

	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(name);
		dest.writeString(dispName);
		dest.writeInt(dispSeq);
		// The list goes last, after the scalars, matching the constructor's order.
		dest.writeTypedList(getList()); // Nullable in Kotlin
	}

	public static final Parcelable.Creator<GoLifeCategory> CREATOR;

	private static final class ClassCreator implements Parcelable.Creator<GoLifeCategory> {
		@Override
		public GoLifeCategory createFromParcel(Parcel source) {
			return new GoLifeCategory(source);
		}

		@Override
		public GoLifeCategory[] newArray(int size) {
			return new GoLifeCategory[size];
		}
	}

	public static final class Companion {

		private Companion() {}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	public String toString() {
		return "GoLifeCategory(name=" + this.name + ", dispName=" + this.dispName + ", dispSeq=" + this.dispSeq + ", list=" + this.list + ")";
	}

	public int hashCode() {
		String text = this.name;
		int result = ((text != null)?text.hashCode():0) * 31;
		text = this.dispName;
		result = (result + ((text != null)?text.hashCode():0)) * 31 + this.dispSeq;
		result *= 31;
		ArrayList<GoLifeItem> items = this.list;
		return result + ((items != null)?items.hashCode():0);
	}

	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof GoLifeCategory) {
				GoLifeCategory category = (GoLifeCategory)o;
				if (Intrinsics.areEqual(this.name, category.name) && Intrinsics.areEqual(this.dispName, category.dispName) && this.dispSeq == category.dispSeq && Intrinsics.areEqual(this.list, category.list)) {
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
		CREATOR = new GoLifeCategory.ClassCreator();
	}
}
