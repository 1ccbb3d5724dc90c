/*
 * A pair of ints, validity and amount, set only through a constructor and read through getters,
 * with value equality and Parcel support so it can be passed between Android components.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 Object for TopUp Amount information
 */
public final class TopUpAmount implements KParcelable {
    private int validity;
    private int amount;

    public TopUpAmount() {
        this(0, 0);
    }

    public TopUpAmount(int validity, int amount) {
        this.validity = validity;
        this.amount = amount;
    }

    private TopUpAmount(Parcel parcel) {
        // Reads validity first and amount second, the same order writeToParcel writes them.
        this(parcel.readInt(), parcel.readInt());
    }

    public final int getValidity() {
        return this.validity;
    }

    public final int getAmount() {
        return this.amount;
    }

    public String toString() {
        return "TopUpAmount(validity=" + this.validity + ", amount=" + this.amount + ")";
    }

    /**
     * For validity 30 and amount 10 the hash is 30*31 + 10 = 940. Swapping the values gives 10*31
     * + 30 = 340, so the order of the fields matters.
     */
    public int hashCode() {
        return this.validity * 31 + this.amount;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TopUpAmount) {
                TopUpAmount topUpAmount = (TopUpAmount) other;
                if (this.validity == topUpAmount.validity && this.amount == topUpAmount.amount) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.validity);
        dest.writeInt(this.amount);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion;

    public static final Creator<TopUpAmount> CREATOR;

    static {
        Companion = new Companion();
        // Android uses this CREATOR to rebuild instances from a Parcel; newArray returns a
        // null-filled array.
        CREATOR = (Creator) (new Creator() {

            @Override
            public TopUpAmount createFromParcel(Parcel source) {
                return new TopUpAmount(source);
            }

            @Override
            public TopUpAmount[] newArray(int size) {
                return new TopUpAmount[size];
            }
        });
    }

    /**
     * Bit 1 of mask resets validity to 0 and bit 2 resets amount to 0, so mask 3 gives the same
     * result as the no-argument constructor.
     */
    public TopUpAmount(int validity, int amount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : validity, (mask & 2) != 0 ? 0 : amount);
    }

}
