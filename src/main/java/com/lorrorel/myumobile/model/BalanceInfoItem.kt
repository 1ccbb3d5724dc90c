/*
 * Holds one balance entry, with its balance, quota, usage and expiry, and derives display strings
 * from it. The entry is parcelled field by field: writeToParcel and the private Parcel constructor
 * must use the same order. The computed properties read unitTypeDesc, footerType, componentName
 * and quota to build header, footer, pie and unit text. compareTo ranks entries only by dispSeq,
 * so sorting a list puts them in display order.
 */
package com.lorrorel.myumobile.model

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.KParcelable
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.readTypedObjectCompat
import com.lorrorel.library.writeTypedObjectCompat

@Keep
data class BalanceInfoItem(var entityTypeKey: String = "",
                           var msisdn: String = "",
                           var summaryCategory: BalanceSummary = BalanceSummary(),
                           var componentName: String = "",
                           var dispSeq: Int = 0,
                           var lineType: String = "",
                           var balance: Double = 0.0,
                           var quota: Double = 0.0,
                           var displayCategory: String = "",
                           var unitTypeDesc: String = "",
                           var usage: Double = 0.0,
                           var footerType: String = "",
                           var expiryDate: Long = 0L,
                           var expiryDateBooster: String = ""): KParcelable,
        Comparable<BalanceInfoItem> {

    companion object {

        const val FOOTER_MY_USAGE = "MY_USAGE"
        const val FOOTER_DAYS_LEFT = "DAYS_LEFT"

        /**
         * Android looks up this static CREATOR field by name to rebuild items from a Parcel.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<BalanceInfoItem> {

            override fun createFromParcel(source: Parcel): BalanceInfoItem
                    = BalanceInfoItem(source)

            override fun newArray(size: Int): Array<BalanceInfoItem?>
                    = arrayOfNulls(size)
        }
    }

    /**
     * Each read matches the write at the same position in writeToParcel. A null summary is
     * replaced with a default BalanceSummary.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readTypedObjectCompat(BalanceSummary.CREATOR) ?: BalanceSummary(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.readDouble(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()
    )

    /**
     * Only dispSeq is compared, so two entries with the same dispSeq rank as equal however their
     * other fields differ.
     */
    override fun compareTo(other: BalanceInfoItem): Int {
        return when {
            this.dispSeq < other.dispSeq -> -1
            this.dispSeq == other.dispSeq -> 0
            else -> 1
        }
    }

    /**
     * The footer text is chosen by footerType. Any value other than the two constants gives an
     * empty string.
     */
    val componentFooterInfo: String
        get() = when(this.footerType) {
            BalanceInfoItem.FOOTER_MY_USAGE -> "My Usage: ${this.prettyUsage}"
            BalanceInfoItem.FOOTER_DAYS_LEFT -> "${this.daysLeft} day(s) left"
            else -> ""
        }

    val componentHeaderInfo: String
    get() {
        // "Unlimited" is shown only when the unit formatting produced text, so an entry with an
        // unknown unit keeps an empty header.
        return if (this.isUnlimited && !prettyBalanceOverQuota.isEmpty()) {
            "Unlimited"
        } else {
            prettyBalanceOverQuota
        }
    }

    /**
     * The day count is clamped at zero, so an entry that expired in the past shows 0 rather than a
     * negative number.
     */
    val daysLeft: Int get() = Math.max(CommonUtils.daysUntil(this.expiryDate), 0)

    val formattedExpiryDate: String get() = CommonUtils.formatDate(this.expiryDate, SessionInfo.shortDateFormat())

    /**
     * This check and the similar flags below match a substring of the lowercased name, so the
     * match ignores case.
     */
    val isAllDay: Boolean get() = componentName.toLowerCase().contains("all day")

    val isMobileHotspot: Boolean get() = entityTypeKey.toLowerCase().contains("_teth")

    val isBooster: Boolean get() = componentName.toLowerCase().contains("booster")

    val isHighSpeedInternet: Boolean get() = componentName.toLowerCase().contains("high speed internet")

    val longFormattedExpiryDate: String get() = CommonUtils.formatDate(this.expiryDate, SessionInfo.longDateFormat())

    val isOffPeak: Boolean get() = componentName.toLowerCase().contains("off peak")

    val isPrincipal: Boolean get() = this.lineType.equals("principal", true)

    // A quota of -999 marks an unlimited component
    val isUnlimited: Boolean get() = this.quota == -999.0

    /**
     * These are exact, case-sensitive matches on componentName. Any other name gives an empty
     * description.
     */
    val pieDescription: String
        get() = if (componentName == "HIGH SPEED INTERNET" || componentName == "MOBILE HOTSPOT") "HIGH-SPEED DATA"
                else when(componentName) {
                    "DATA - ALL DAY" -> "REMAINING (ALL DAY)"
                    "DATA - OFF PEAK" -> "REMAINING (OFF PEAK)"
                    else -> ""
                }

    val prettyBalance: String get() = CommonUtils.formatUnitValue(this.unitTypeDesc, balance)

    /**
     * For example, MB with balance 512 and quota 2048 gives "0.50/2.00 GB". Seconds with balance
     * 90 and quota 120 gives "1.50/2.00 MINS". An unrecognised unit gives "".
     */
    val prettyBalanceOverQuota: String
        get() {
            var vBalance = balance
            var vQuota = quota

            // The quota alone decides whether to switch to the larger unit, so the balance is
            // always shown in the same unit as the quota.
            return when (unitTypeDesc) {
                "Units" -> "${String.format("%.0f", vBalance)}/${String.format("%.0f", vQuota)} SMS"
                "MB" ->
                    if (vQuota >= 1024) {
                        // Values are rounded to two decimals before formatting. For example,
                        // 1536/1024 = 1.5 gives "1.50".
                        vBalance = Math.round(vBalance / 1024 * 100.0) / 100.0
                        vQuota = Math.round(vQuota / 1024 * 100.0) / 100.0
                        "${String.format("%.2f", vBalance)}/${String.format("%.2f", vQuota)} GB"
                    } else {
                        vBalance = Math.round(vBalance * 100.0) / 100.0
                        vQuota = Math.round(vQuota * 100.0) / 100.0
                        "${String.format("%.2f", vBalance)}/${String.format("%.2f", vQuota)} MB"
                    }
                "Seconds" ->
                    if (vQuota >= 60) {
                        // No rounding is done here. %.2f does the rounding when the value is
                        // formatted.
                        vBalance /= 60
                        vQuota /= 60
                        "${String.format("%.2f", vBalance)}/${String.format("%.2f", vQuota)} MINS"
                    } else "${String.format("%.2f", vBalance)}/${String.format("%.2f", vQuota)} SECS"
                else -> ""
            }
        }

    val prettyQuota: String get() = CommonUtils.formatUnitValue(this.unitTypeDesc, quota)

    val prettyUsage: String get() = CommonUtils.formatUnitValue(this.unitTypeDesc, usage)

    /**
     * This is a fraction, not a percentage. For example, usage 250 with quota 1000 gives 0.25.
     */
    val usagePercent: Double get() = this.usage / this.quota

    /**
     * The write order must stay in step with the Parcel constructor. Adding a field means changing
     * both in the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(entityTypeKey)
        writeString(msisdn)
        writeTypedObjectCompat(summaryCategory, flags)
        writeString(componentName)
        writeInt(dispSeq)
        writeString(lineType)
        writeDouble(balance)
        writeDouble(quota)
        writeString(displayCategory)
        writeString(unitTypeDesc)
        writeDouble(usage)
        writeString(footerType)
        writeLong(expiryDate)
        writeString(expiryDateBooster)
    }
}
