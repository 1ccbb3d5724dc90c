/*
 * Models one balance bucket with an id, a key, a name, a display sequence, a balance and an
 * expiry, and exposes a set of fixed wallet key strings. The keys are private constants reached
 * through static getters, and the Companion methods forward to those getters or constants.
 * Instances are parcelable with a fixed field order and sort by display sequence through
 * compareTo.
 */
package com.lorrorel.myumobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.SessionInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Wallet */
public final class Wallet implements KParcelable, Comparable<Wallet> {

    public static final Parcelable.Creator<Wallet> CREATOR =
            new Parcelable.Creator<Wallet>() {
                @Override
                public Wallet createFromParcel(Parcel source) {
                    Intrinsics.checkParameterIsNotNull(source, "source");
                    return new Wallet(source, null);
                }

                @Override
                public Wallet[] newArray(int size) {
                    return new Wallet[size];
                }
            };

    /**
     * Holds no state. Each method returns one of the outer class's constants, mostly by calling
     * the matching static getter.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String creditBonusKey() {
            return Wallet.getCreditBonusKey();
        }

        public final String bdayKey() {
            return Wallet.getBdayKey();
        }

        public final String creditShareKey() {
            return Wallet.getCreditShareKey();
        }

        public final String qrtBonusKey() {
            return Wallet.getQrtBonusKey();
        }

        public final String zteRewardsCreditKey() {
            return Wallet.getZteRewardsCreditKey();
        }

        public final String zteBonusCreditKey() {
            return Wallet.getZteBonusCreditKey();
        }

        public final String zteIddCreditBonusKey() {
            return Wallet.getZteIddCreditBonusKey();
        }

        public final String zteIddRewardBonusKey() {
            return Wallet.getZteIddRewardBonusKey();
        }

        public final String battleshipFreeIddKey() {
            return Wallet.getBattleshipFreeIddKey();
        }

        /**
         * Forwards to getUnknownBalance, the same value the static unknownBalance() returns.
         */
        public final double unknownBalance() {
            return Wallet.getUnknownBalance();
        }

        // credit: the names WalletActivity reads the keys under
        public final String getWalletBalanceKey() { return WALLET_BALANCE_KEY; }
        /**
         * Reads the private constant directly, and Java allows this even though the constant is
         * declared lower in the outer class.
         */
        public final String getCreditBalanceKey() { return CREDIT_BALANCE_KEY; }
        public final String getCreditShareKey() { return Wallet.getCreditShareKey(); }
        public final String getQuarterlyBonusKey() { return Wallet.getQrtBonusKey(); }
    }

    /**
     * The key strings are only reachable through the static getters and the Companion forwarders.
     */
    private static final String BATTLESHIP_FREE_IDD_KEY = "WALLET_BATTLESHIP_FREE_IDD";
    private static final String BDAY_KEY = "WALLET_BDAY";
    private static final String CREDIT_BONUS_KEY = "WALLET_CREDIT_BONUS";
    private static final String CREDIT_SHARE_KEY = "WALLET_CREDIT_SHARE";
    private static final String QRT_BONUS_KEY = "WALLET_QRT_BONUS";
    private static final double UNKNOWN_BALANCE = -99999.0d;
    private static final String ZTE_BONUS_CREDIT_KEY = "WALLET_ZTE_BONUS_CREDIT";
    private static final String ZTE_IDD_CREDIT_BONUS_KEY = "WALLET_ZTE_IDD_CREDIT_BONUS";
    private static final String ZTE_IDD_REWARD_BONUS_KEY = "WALLET_ZTE_IDD_REWARD_BONUS";
    private static final String ZTE_REWARDS_CREDIT_KEY = "WALLET_ZTE_REWARDS_CREDIT";

    public static final Companion Companion = new Companion(null);
    /**
     * daId, daKey and name are never null once set, because the constructor and setters reject
     * null.
     */
    private String daId;
    private String daKey;
    private int dispSeq;
    private double balance;
    private long expiry;
    private String name;

    /**
     * Only the three strings are null-checked. The numeric fields accept any value, including
     * negative ones.
     */
    public Wallet(String daId, String daKey, String name, int dispSeq, double balance, long expiry) {
        Intrinsics.checkParameterIsNotNull(daId, "daId");
        Intrinsics.checkParameterIsNotNull(daKey, "daKey");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.daId = daId;
        this.daKey = daKey;
        this.name = name;
        this.dispSeq = dispSeq;
        this.balance = balance;
        this.expiry = expiry;
    }

    public final String getDaKey() {
        return this.daKey;
    }

    public final String getName() {
        return this.name;
    }

    public final double getBalance() {
        return this.balance;
    }

    public final long getExpiry() {
        return this.expiry;
    }

    public final void setDaId(String daId) {
        Intrinsics.checkParameterIsNotNull(daId, "<set-?>");
        this.daId = daId;
    }

    public final void setDaKey(String daKey) {
        Intrinsics.checkParameterIsNotNull(daKey, "<set-?>");
        this.daKey = daKey;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setBalance(double balance) {
        this.balance = balance;
    }

    public final void setDispSeq(int dispSeq) {
        this.dispSeq = dispSeq;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    private Wallet(Parcel parcel) {
        // Reads the fields in the exact order writeToParcel writes them: three strings, then int,
        // double and long.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readDouble(), parcel.readLong());
    }

    /**
     * Ascending by dispSeq: 1 against 3 gives -1 and 3 against 1 gives 1. Because other fields are
     * ignored, two different wallets with the same dispSeq compare as 0 even though equals is
     * false.
     */
    public int compareDispSeq(Wallet other) {
        Intrinsics.checkParameterIsNotNull(other, "other");
        if (this.dispSeq < other.dispSeq) {
            return -1;
        }
        return this.dispSeq == other.dispSeq ? 0 : 1;
    }

    /**
     * Formats the expiry with the session's current date format through CommonUtils.
     */
    public final Object getFormattedExpiry() {
        return CommonUtils.INSTANCE.formatDate(this.expiry, SessionInfo.INSTANCE.getDateFormat());
    }

    public Wallet() {
        // Mask 63 sets all six bits, giving empty strings and zero numbers.
        this(null, null, null, 0, 0.0d, 0, 63, null);
    }

    /** Uses "" or 0 for each argument whose bit is set in mask. */
    public Wallet(String daId, String daKey, String name, int dispSeq, double balance, long expiry, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2 and 4 blank daId, daKey and name. Bits 8, 16 and 32 zero dispSeq, balance and
        // expiry.
        this(((mask & 1) != 0) ? "" : daId, ((mask & 2) != 0) ? "" : daKey, ((mask & 4) != 0) ? "" : name, ((mask & 8) != 0) ? 0 : dispSeq, ((mask & 16) != 0) ? 0.0d : balance, ((mask & 32) != 0) ? 0 : expiry);
    }

    public static final String getCreditBonusKey() {
        return CREDIT_BONUS_KEY;
    }

    public static final String getBdayKey() {
        return BDAY_KEY;
    }

    public static final String getCreditShareKey() {
        return CREDIT_SHARE_KEY;
    }

    public static final String getQrtBonusKey() {
        return QRT_BONUS_KEY;
    }

    public static final double getUnknownBalance() {
        return UNKNOWN_BALANCE;
    }

    public static final String getZteRewardsCreditKey() {
        return ZTE_REWARDS_CREDIT_KEY;
    }

    public static final String getZteBonusCreditKey() {
        return ZTE_BONUS_CREDIT_KEY;
    }

    /**
     * Natural order is display order, so sorting a list of wallets puts the lowest dispSeq first.
     */
    public int compareTo(Wallet wallet) {
        return compareDispSeq(wallet);
    }

    public int describeContents() {
        return KParcelable.ParcelableDefaults.describeContents(this);
    }

    public static final String getZteIddCreditBonusKey() {
        return ZTE_IDD_CREDIT_BONUS_KEY;
    }

    public static final String getZteIddRewardBonusKey() {
        return ZTE_IDD_REWARD_BONUS_KEY;
    }

    public static final String getBattleshipFreeIddKey() {
        return BATTLESHIP_FREE_IDD_KEY;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Wallet)) return false;
        Wallet wallet = (Wallet) other;
        // Double.compare treats NaN as equal to itself and separates 0.0 from -0.0, unlike ==.
        return Intrinsics.areEqual(daId, wallet.daId) && Intrinsics.areEqual(daKey, wallet.daKey) && Intrinsics.areEqual(name, wallet.name) && dispSeq == wallet.dispSeq && Double.compare(balance, wallet.balance) == 0 && expiry == wallet.expiry;
    }

    public int hashCode() {
        String daIdCopy = this.daId;
        int daIdHash = (daIdCopy != null) ? daIdCopy.hashCode() : 0;
        String daKeyCopy = this.daKey;
        int daKeyHash = (daKeyCopy != null) ? daKeyCopy.hashCode() : 0;
        String nmCopy = this.name;
        int nmHash = (nmCopy != null) ? nmCopy.hashCode() : 0;
        long balCopy = Double.doubleToLongBits(this.balance);
        int balHash = (int) (balCopy ^ (balCopy >>> 32));
        long expiryCopy = this.expiry;
        int expiryHash = (int) (expiryCopy ^ (expiryCopy >>> 32));
        // The balance uses its raw bit pattern from doubleToLongBits, which keeps the hash
        // consistent with the Double.compare test in equals.
        return (((((((((daIdHash * 31) + daKeyHash) * 31) + nmHash) * 31) + this.dispSeq) * 31) + balHash) * 31) + expiryHash;
    }

    public String toString() {
        return "Wallet(daId=" + this.daId + ", daKey=" + this.daKey + ", name=" + this.name + ", dispSeq=" + this.dispSeq + ", balance=" + this.balance + ", expiry=" + this.expiry + ")";
    }

    /**
     * Changing this order requires the same change in the private Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeString(this.daId);
        dest.writeString(this.daKey);
        dest.writeString(this.name);
        dest.writeInt(this.dispSeq);
        dest.writeDouble(this.balance);
        dest.writeLong(this.expiry);
    }

    public Wallet(Parcel parcel, DefaultConstructorMarker defaultConstructorMarker) {
        this(parcel);
    }

    // credit: the rows of the main wallet and the credit balance, and the names CreditShareActivity calls
    private static final String WALLET_BALANCE_KEY = "WALLET_BALANCE";
    /**
     * Exposed only through the Companion getters.
     */
    private static final String CREDIT_BALANCE_KEY = "WALLET_CREDIT_BALANCE";

    /**
     * Static shortcuts that return the same values as getCreditShareKey and getUnknownBalance.
     */
    public static final String creditShareKey() { return CREDIT_SHARE_KEY; }
    public static final double unknownBalance() { return UNKNOWN_BALANCE; }
}
