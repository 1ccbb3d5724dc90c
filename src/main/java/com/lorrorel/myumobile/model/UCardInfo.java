/*
 * Holds the card number, point total and status read from the card info reply. It can be written
 * to a Parcel and rebuilt from one, so it can travel in intents and bundles.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;

/** The member's U Card: its number, the points it holds and its status. */
public final class UCardInfo implements KParcelable {
    private final String cardNo;
    private final int totalPoints;
    private final String status;

    public UCardInfo(String cardNo, int totalPoints, String status) {
        this.cardNo = cardNo;
        this.totalPoints = totalPoints;
        this.status = status;
    }

    public String getCardNo() { return cardNo; }
    public int getTotalPoints() { return totalPoints; }
    public String getStatus() { return status; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (card number, points, status) is the order createFromParcel reads
        // back; changing one without the other would mix up the fields.
        dest.writeString(cardNo);
        dest.writeInt(totalPoints);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<UCardInfo> CREATOR = new Parcelable.Creator<UCardInfo>() {
        @Override
        public UCardInfo createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so these reads follow the order in which
            // writeToParcel wrote the fields.
            return new UCardInfo(source.readString(), source.readInt(), source.readString());
        }

        @Override
        public UCardInfo[] newArray(int size) {
            return new UCardInfo[size];
        }
    };
}
