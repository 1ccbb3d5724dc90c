/*
 * Holds one set of quarterly bonus figures (previous and current period amounts, durations and
 * payout dates, info and prompt texts, and two redemption messages) as a mutable value object that
 * can be passed between Android components through a Parcel. Values come in through a constructor
 * and change through setters. equals and hashCode both cover all sixteen fields, so two instances
 * with the same contents behave as the same key. writeToParcel and the private Parcel constructor
 * must keep the same field order and types, because a Parcel carries no field names.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;

import com.lorrorel.library.KParcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 Object for Quarterly Bonus information
 */
public final class QuarterlyBonus implements KParcelable {
    private String previousDuration;
    /**
     * The amount fields are floats, so equals compares them with Float.compare and hashCode uses
     * their bit patterns rather than plain ==.
     */
    private float previousAccumulatedReload;
    private float previousPayout;
    private String previousPayoutDate;

    private String currentDuration;
    private float currentAccumulatedReload;
    private String currentPayoutDate;

    private String infoTitle;
    private String infoText;
    private String promptText;
    /**
     * No range check is applied to promptFlag anywhere in this class; any int is stored, compared
     * and parceled as given.
     */
    private int promptFlag;

    /**
     * These three strings are stored, compared, printed and parceled like the other strings, with
     * no processing here.
     */
    private String daidQrtBonus;
    private String daidPrevAccum;
    private String daidCurAccum;

    private String previousPayoutRedemptionMsg;
    private String currentPayoutRedemptionMsg;

    /**
     * Every string starts as an empty string and every number as zero, so getters on a default
     * instance return "" rather than null.
     */
    public QuarterlyBonus() {
        this("", 0, 0, "", "", 0, "", "", "", "", 0, "", "", "", "", "");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, float, float,
     * string, string, float, four strings, an int, then five strings. Reordering or retyping
     * either side shifts every later value into the wrong field.
     */
    private QuarterlyBonus(Parcel parcel) {
        this(parcel.readString(), parcel.readFloat(), parcel.readFloat(), parcel.readString(), parcel.readString(),
                parcel.readFloat(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString());
    }

    /**
     * Stores each argument as given with no validation; null strings are accepted, and equals,
     * hashCode and toString all handle them without failing.
     */
    public QuarterlyBonus(String previousDuration, float previousAccumulatedReload, float previousPayout, String previousPayoutDate,
                          String currentDuration, float currentAccumulatedReload, String currentPayoutDate,
                          String infoTitle, String infoText, String promptText, int promptFlag,
                          String daidQrtBonus, String daidPrevAccum, String daidCurAccum,
                          String previousPayoutRedemptionMsg, String currentPayoutRedemptionMsg) {
        this.previousDuration = previousDuration;
        this.previousAccumulatedReload = previousAccumulatedReload;
        this.previousPayout = previousPayout;
        this.previousPayoutDate = previousPayoutDate;

        this.currentDuration = currentDuration;
        this.currentAccumulatedReload = currentAccumulatedReload;
        this.currentPayoutDate = currentPayoutDate;

        this.infoTitle = infoTitle;
        this.infoText = infoText;
        this.promptText = promptText;
        this.promptFlag = promptFlag;

        this.daidQrtBonus = daidQrtBonus;
        this.daidPrevAccum = daidPrevAccum;
        this.daidCurAccum = daidCurAccum;

        this.previousPayoutRedemptionMsg = previousPayoutRedemptionMsg;
        this.currentPayoutRedemptionMsg = currentPayoutRedemptionMsg;
    }

    public final String getPreviousDuration() {
        return this.previousDuration;
    }

    public final void setPreviousDuration(String value) {
        this.previousDuration = value;
    }

    public final float getPreviousAccumulatedReload() {
        return this.previousAccumulatedReload;
    }

    public final void setPreviousAccumulatedReload(float value) {
        this.previousAccumulatedReload = value;
    }

    public final float getPreviousPayout() {
        return this.previousPayout;
    }

    public final void setPreviousPayout(float value) {
        this.previousPayout = value;
    }

    public final void setPreviousPayoutDate(String value) {
        this.previousPayoutDate = value;
    }

    public final String getCurrentDuration() {
        return this.currentDuration;
    }

    public final void setCurrentDuration(String value) {
        this.currentDuration = value;
    }

    public final float getCurrentAccumulatedReload() {
        return this.currentAccumulatedReload;
    }

    public final void setCurrentAccumulatedReload(float value) {
        this.currentAccumulatedReload = value;
    }

    public final void setCurrentPayoutDate(String value) {
        this.currentPayoutDate = value;
    }

    public final String getInfoTitle() {
        return this.infoTitle;
    }

    public final void setInfoTitle(String value) {
        this.infoTitle = value;
    }

    public final String getInfoText() {
        return this.infoText;
    }

    public final void setInfoText(String value) {
        this.infoText = value;
    }

    public final String getPromptText() {
        return this.promptText;
    }

    public final void setPromptText(String value) {
        this.promptText = value;
    }

    public final int getPromptFlag() {
        return this.promptFlag;
    }

    public final void setPromptFlag(int value) {
        this.promptFlag = value;
    }

    public final void setDaidQrtBonus(String value) {
        this.daidQrtBonus = value;
    }

    public final String getDaidPrevAccum() {
        return this.daidPrevAccum;
    }

    public final void setDaidPrevAccum(String value) {
        this.daidPrevAccum = value;
    }

    public final String getDaidCurAccum() {
        return this.daidCurAccum;
    }

    public final void setDaidCurAccum(String value) {
        this.daidCurAccum = value;
    }

    public final String getPreviousPayoutRedemptionMsg() {
        return this.previousPayoutRedemptionMsg;
    }

    public final void setPreviousPayoutRedemptionMsg(String value) {
        this.previousPayoutRedemptionMsg = value;
    }

    public final String getCurrentPayoutRedemptionMsg() {
        return this.currentPayoutRedemptionMsg;
    }

    public final void setCurrentPayoutRedemptionMsg(String value) {
        this.currentPayoutRedemptionMsg = value;
    }

    /**
     * Lists all sixteen fields in declaration order; a null string prints as the text null.
     */
    public String toString() {
        return "QuarterlyBonus(previousDuration=" + this.previousDuration + ", previousAccumulatedReload=" + this.previousAccumulatedReload +
                ", previousPayout=" + this.previousPayout + ", previousPayoutDate=" + this.previousPayoutDate + ", currentDuration=" +
                this.currentDuration + ", currentAccumulatedReload=" + this.currentAccumulatedReload + ", currentPayoutDate=" +
                this.currentPayoutDate + ", infoTitle=" + this.infoTitle + ", infoText=" + this.infoText + ", promptText=" + this.promptText +
                ", promptFlag=" + this.promptFlag + ", daidQrtBonus=" + this.daidQrtBonus + ", daidPrevAccum=" + this.daidPrevAccum +
                ", daidCurAccum=" + this.daidCurAccum + ", previousPayoutRedemptionMsg=" + this.previousPayoutRedemptionMsg +
                ", currentPayoutRedemptionMsg=" + this.currentPayoutRedemptionMsg + ")";
    }

    /**
     * Folds every field into one int in declaration order with the usual multiply-by-31 chain:
     * null strings add 0, and floats add their Float.floatToIntBits pattern. Using the bit pattern
     * keeps the hash consistent with equals, which uses Float.compare, so 0.0f and -0.0f hash
     * differently while NaN always hashes like NaN.
     */
    public int hashCode() {
        String text = this.previousDuration;
        int result = (text != null ? text.hashCode() : 0) * 31 +
                Float.floatToIntBits(this.previousAccumulatedReload);
        int partial = Float.floatToIntBits(this.previousPayout);
        text = this.previousPayoutDate;
        // Multiplies by 31 before adding previousPayout's bits and again before adding
        // previousPayoutDate, so the chain advances once per field.
        result = (result * 31 + partial) * 31 + (text != null ? text.hashCode() : 0);
        text = this.currentDuration;
        // The trailing * 31 is applied here ahead of time, so the next line adds
        // currentPayoutDate's hash directly; the chain still advances exactly once per field.
        result = ((result * 31 + (text != null ? text.hashCode() : 0)) * 31 + Float.floatToIntBits(this.currentAccumulatedReload)) * 31;
        text = this.currentPayoutDate;
        partial = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.infoTitle;
        partial = (partial + (text != null ? text.hashCode() : 0)) * 31;
        text = this.infoText;
        partial = (partial + (text != null ? text.hashCode() : 0)) * 31;
        text = this.promptText;
        // promptFlag is an int, so it is added directly with no conversion.
        result = ((partial + (text != null ? text.hashCode() : 0)) * 31 + this.promptFlag) * 31;
        text = this.daidQrtBonus;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.daidPrevAccum;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.daidCurAccum;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.previousPayoutRedemptionMsg;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.currentPayoutRedemptionMsg;
        // The last field is added without a further * 31; int overflow anywhere in the chain wraps
        // silently, which is acceptable for a hash code.
        return result + (text != null ? text.hashCode() : 0);
    }

    /**
     * Returns true at once for the same reference and false for null or any other type. Otherwise
     * it compares every field: strings with Intrinsics.areEqual, where two nulls count as equal,
     * floats with Float.compare, and promptFlag with ==.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof QuarterlyBonus) {
                QuarterlyBonus bonus = (QuarterlyBonus) other;
                // Float.compare rather than == makes NaN equal to NaN and keeps 0.0f distinct from
                // -0.0f, matching the bit-based hashCode.
                if (Intrinsics.areEqual(this.previousDuration, bonus.previousDuration) && Float.compare(this.previousAccumulatedReload, bonus.previousAccumulatedReload) == 0
                        && Float.compare(this.previousPayout, bonus.previousPayout) == 0
                        && Intrinsics.areEqual(this.previousPayoutDate, bonus.previousPayoutDate)
                        && Intrinsics.areEqual(this.currentDuration, bonus.currentDuration)
                        && Float.compare(this.currentAccumulatedReload, bonus.currentAccumulatedReload) == 0
                        && Intrinsics.areEqual(this.currentPayoutDate, bonus.currentPayoutDate)
                        && Intrinsics.areEqual(this.infoTitle, bonus.infoTitle)
                        && Intrinsics.areEqual(this.infoText, bonus.infoText)
                        && Intrinsics.areEqual(this.promptText, bonus.promptText)
                        && this.promptFlag == bonus.promptFlag
                        && Intrinsics.areEqual(this.daidQrtBonus, bonus.daidQrtBonus)
                        && Intrinsics.areEqual(this.daidPrevAccum, bonus.daidPrevAccum)
                        && Intrinsics.areEqual(this.daidCurAccum, bonus.daidCurAccum)
                        && Intrinsics.areEqual(this.previousPayoutRedemptionMsg, bonus.previousPayoutRedemptionMsg)
                        && Intrinsics.areEqual(this.currentPayoutRedemptionMsg, bonus.currentPayoutRedemptionMsg)) {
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
        // Delegates to the shared default provided by KParcelable.
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in declaration order, floats with writeFloat and promptFlag with
        // writeInt. The Parcel constructor must read them in this same sequence; a null string
        // comes back as null.
        dest.writeString(this.previousDuration);
        dest.writeFloat(this.previousAccumulatedReload);
        dest.writeFloat(this.previousPayout);
        dest.writeString(this.previousPayoutDate);
        dest.writeString(this.currentDuration);
        dest.writeFloat(this.currentAccumulatedReload);
        dest.writeString(this.currentPayoutDate);
        dest.writeString(this.infoTitle);
        dest.writeString(this.infoText);
        dest.writeString(this.promptText);
        dest.writeInt(this.promptFlag);
        dest.writeString(this.daidQrtBonus);
        dest.writeString(this.daidPrevAccum);
        dest.writeString(this.daidCurAccum);
        dest.writeString(this.previousPayoutRedemptionMsg);
        dest.writeString(this.currentPayoutRedemptionMsg);
    }

    /**
     * Has no members; its one instance is created in the static initializer.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion;

    /**
     * Android looks up this public static CREATOR field to rebuild QuarterlyBonus instances from a
     * Parcel.
     */
    public static final Creator<QuarterlyBonus> CREATOR;

    static {
        Companion = new Companion();
        // createFromParcel hands the Parcel to the private constructor, and newArray returns an
        // array of the requested size with every slot null.
        CREATOR = (Creator) (new Creator() {

            @Override
            public QuarterlyBonus createFromParcel(Parcel source) {
                return new QuarterlyBonus(source);
            }

            @Override
            public QuarterlyBonus[] newArray(int size) {
                return new QuarterlyBonus[size];
            }
        });
    }

    /**
     * Each set bit in mask replaces one argument with its default: "" for strings and zero for
     * numbers. Bits 1 through 16384 cover the first fifteen parameters in order, so bit 1 is
     * previousDuration, bit 2 is previousAccumulatedReload, and so on. For example, mask 6 (2 + 4)
     * zeroes both previous amounts and keeps every other argument.
     */
    public QuarterlyBonus(String previousDuration, float previousAccumulatedReload, float previousPayout, String previousPayoutDate, String currentDuration,
                          float currentAccumulatedReload, String currentPayoutDate, String infoTitle, String infoText, String promptText, int promptFlag,
                          String daidQrtBonus, String daidPrevAccum, String daidCurAccum, String previousPayoutRedemptionMsg, String currentPayoutRedemptionMsg,
                          int mask, DefaultConstructorMarker marker) {
        this(
                (mask & 1) != 0 ? "" : previousDuration,
                (mask & 2) != 0 ? 0.0f : previousAccumulatedReload,
                (mask & 4) != 0 ? 0.0f : previousPayout,
                (mask & 8) != 0 ? "" : previousPayoutDate,
                (mask & 16) != 0 ? "" : currentDuration,
                (mask & 32) != 0 ? 0.0f : currentAccumulatedReload,
                (mask & 64) != 0 ? "" : currentPayoutDate,
                (mask & 128) != 0 ? "" : infoTitle,
                (mask & 256) != 0 ? "" : infoText,
                (mask & 512) != 0 ? "" : promptText,
                (mask & 1024) != 0 ? 0 : promptFlag,
                (mask & 2048) != 0 ? "" : daidQrtBonus,
                (mask & 4096) != 0 ? "" : daidPrevAccum,
                (mask & 8192) != 0 ? "" : daidCurAccum,
                (mask & 16384) != 0 ? "" : previousPayoutRedemptionMsg,
                (mask & '耀') != 0 ? "" : currentPayoutRedemptionMsg
        );
    }

}
