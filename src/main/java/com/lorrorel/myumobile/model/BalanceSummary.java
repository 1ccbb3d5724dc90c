/*
 * Represents one summary line (a category string and a BalanceAmount) that is parcelable and
 * sortable. formatValue turns the amount into text with units chosen by category: GB or MB for
 * data, a count for SMS, minutes or seconds for voice categories. Display name, icon and sort rank
 * are likewise looked up by exact comparison of the category string with fixed keys.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.KParcelable;
import com.lorrorel.myumobile.R;

import java.util.Arrays;

public final class BalanceSummary
  implements KParcelable, Comparable
{
  public static final BalanceSummaryCompanion companion = new BalanceSummaryCompanion(null);
  private static final String dataCategory;
  public static final Parcelable.Creator<BalanceSummary> CREATOR;
  private static final String smsCategory;
  private static final String videoOnzCategory;
  private static final String voiceCategory;
  private static final String voiceOffnetCategory;
  private static final String voiceOnnetCategory;
  private BalanceAmount balance;
  private String category;
  
  static
  {
    // Category keys compared exactly with the category field by every lookup method in this class.
    dataCategory = "DATA";
    videoOnzCategory = "VIDEO-ONZ";
    smsCategory = "SMS";
    voiceCategory = "VOICE";
    voiceOnnetCategory = "VOICE_ONNET";
    voiceOffnetCategory = "VOICE_OFFNET";
    CREATOR = (Parcelable.Creator)new Parcelable.Creator()
    {
      @Override
      public BalanceSummary createFromParcel(Parcel paramAnonymousParcel)
      {
        return new BalanceSummary(paramAnonymousParcel, null);
      }
      
      @Override
      public BalanceSummary[] newArray(int paramAnonymousInt)
      {
        return new BalanceSummary[paramAnonymousInt];
      }
    };
  }
  
  public BalanceSummary()
  {
    // Mask 3 sets bits 1 and 2, so the category is "" and the balance is a BalanceAmount of 0.0.
    this(null, null, 3, null);
  }
  
  private BalanceSummary(Parcel paramParcel)
  {
    // Reads category then amount, the order writeToParcel writes them.
    this(paramParcel.readString(), new BalanceAmount(paramParcel.readDouble()));
  }
  
  public BalanceSummary(Parcel paramParcel, DefaultConstructorMarker paramMarker)
  {
    this(paramParcel);
  }
  
  public BalanceSummary(String paramString, BalanceAmount paramBalanceAmount)
  {
    this.category = paramString;
    this.balance = paramBalanceAmount;
  }
  
  // Default-arguments constructor: each set bit of paramInt selects the default for that argument.
  public BalanceSummary(String paramString, BalanceAmount paramBalanceAmount, int paramInt, DefaultConstructorMarker paramMarker)
  {
    this((paramInt & 1) != 0 ? "" : paramString, (paramInt & 2) != 0 ? new BalanceAmount(0.0D) : paramBalanceAmount);
  }
  
  /**
   * Orders by getSortOrder rank; two summaries with the same rank compare equal even if their
   * categories differ.
   */
  public int compareByRank(BalanceSummary paramBalanceSummary)
  {
    if (getSortOrder() < paramBalanceSummary.getSortOrder()) {
      return -1;
    }
    if (getSortOrder() == paramBalanceSummary.getSortOrder()) {
      return 0;
    }
    return 1;
  }
  
  @Override
  public int compareTo(Object paramObject)
  {
    // The argument is cast to BalanceSummary, so comparing with any other type throws
    // ClassCastException.
    return compareByRank((BalanceSummary)paramObject);
  }
  
  public final String getCategory()
  {
    return this.category;
  }
  
  public final BalanceAmount getBalance()
  {
    return this.balance;
  }
  
  public final double getAmount()
  {
    return this.balance.getValue();
  }
  
  public final boolean isUnlimited()
  {
    return this.balance.equals(-999.0D);
  }
  
  /**
   * Returns amount and unit joined by a space. Data and unknown categories use GB at 1024 or more
   * (1536 becomes "1.50 GB"), otherwise MB (512.345 becomes "512.35 MB"); SMS prints no decimals
   * ("12 SMS"); voice categories use minutes at 60 or more (90 becomes "1.50 MINS"), otherwise
   * seconds ("45.00 SECS").
   */
  public final String formatValue()
  {
    if (isUnlimited()) {
      return "UNLIMITED";
    }
    double d2 = 0.0D;
    String str1;
    String localObject;
    if (Intrinsics.areEqual((Object)this.category, (Object)dataCategory))
    {
      double d1;
      if (getAmount() >= 1024.0D)
      {
        str1 = "GB";
        // Math.round on the value times 100, divided by 100.0, keeps two decimals: 1536 / 1024 =
        // 1.5, times 100 is 150, giving 1.5.
        d1 = Math.round(getAmount() / 1024.0D * 100.0D) / 100.0D;
      }
      else
      {
        str1 = "MB";
        d1 = Math.round(getAmount() * 100.0D) / 100.0D;
      }
      localObject = String.format("%.2f", Arrays.copyOf(new Object[] { Double.valueOf(d1) }, 1));
    }
    else if (Intrinsics.areEqual((Object)this.category, (Object)smsCategory))
    {
      double d1 = getAmount();
      localObject = String.format("%.0f", Arrays.copyOf(new Object[] { Double.valueOf(d1) }, 1));
      str1 = "SMS";
    }
    else
    {
      if ((Intrinsics.areEqual((Object)this.category, (Object)voiceCategory)) || (Intrinsics.areEqual((Object)this.category, (Object)voiceOnnetCategory)) || (Intrinsics.areEqual((Object)this.category, (Object)voiceOffnetCategory)))
      {
        // Minutes are not rounded before formatting, so 100 seconds prints as "1.67 MINS" by the
        // format's own rounding.
        if (getAmount() >= 60.0D)
        {
          d2 = getAmount() / 60.0D;
          str1 = "MINS";
        }
        else
        {
          d2 = getAmount();
          str1 = "SECS";
        }
      }
      else
      {
        if (getAmount() >= 1024.0D)
        {
          str1 = "GB";
          d2 = Math.round(getAmount() / 1024.0D * 100.0D) / 100.0D;
        }
        else
        {
          str1 = "MB";
          d2 = Math.round(getAmount() * 100.0D) / 100.0D;
        }
      }
      // String.format without a locale uses the default locale, so the decimal separator can
      // differ by device setting.
      localObject = String.format("%.2f", Arrays.copyOf(new Object[] { Double.valueOf(d2) }, 1));
    }
    return localObject + " " + str1;
  }
  
  /**
   * Fixed labels for the five known keys; any other category, including VIDEO-ONZ, gets an empty
   * name.
   */
  public final String getDisplayName()
  {
    if (Intrinsics.areEqual((Object)this.category, (Object)dataCategory)) {
      return dataCategory;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)smsCategory)) {
      return smsCategory;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceCategory)) {
      return voiceCategory;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceOnnetCategory)) {
      return "VOICE (On-net)";
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceOffnetCategory)) {
      return "VOICE (Off-net)";
    }
    return "";
  }
  
  /**
   * Data and SMS get their own icons, the three voice keys share one, and every other category
   * falls through to the video icon.
   */
  public final int getIconResId()
  {
    if (Intrinsics.areEqual((Object)this.category, (Object)dataCategory)) {
      return R.drawable.ic_small_data;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)smsCategory)) {
      return R.drawable.ic_small_sms;
    }
    if ((!Intrinsics.areEqual((Object)this.category, (Object)voiceCategory)) && (!Intrinsics.areEqual((Object)this.category, (Object)voiceOnnetCategory)) && (!Intrinsics.areEqual((Object)this.category, (Object)voiceOffnetCategory))) {
      return R.drawable.ic_small_videoonz;
    }
    return R.drawable.ic_small_voice;
  }
  
  /**
   * Rank used by compareByRank: DATA 1, any unlisted category 2, VOICE 3, on-net 4, off-net 5, SMS
   * 6.
   */
  public final int getSortOrder()
  {
    if (Intrinsics.areEqual((Object)this.category, (Object)dataCategory)) {
      return 1;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceCategory)) {
      return 3;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceOnnetCategory)) {
      return 4;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)voiceOffnetCategory)) {
      return 5;
    }
    if (Intrinsics.areEqual((Object)this.category, (Object)smsCategory)) {
      return 6;
    }
    return 2;
  }
  
  @Override
  public int describeContents()
  {
    return KParcelable.DefaultImpls.describeContents(this);
  }
  
  /**
   * Equal when category and balance are equal; compareTo can return 0 for objects this method
   * calls unequal.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if (this != paramObject)
    {
      if ((paramObject instanceof BalanceSummary))
      {
        paramObject = (BalanceSummary)paramObject;
        if (Intrinsics.areEqual((Object)this.category, (Object)((BalanceSummary)paramObject).category))
        {
          if (Intrinsics.areEqual(this.balance, ((BalanceSummary)paramObject).balance)) {
            return true;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode()
  {
    Object localObject = this.category;
    int k = 0;
    int i;
    if (localObject != null) {
      i = localObject.hashCode();
    } else {
      i = 0;
    }
    int j = i * 31;
    localObject = this.balance;
    i = k;
    if (localObject != null) {
      i = localObject.hashCode();
    }
    return j + i;
  }
  
  @Override
  public String toString()
  {
    // Returns only the category, which is null when the object was built with a null category.
    return this.category;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Only the numeric amount is written, so the reader rebuilds the BalanceAmount from that
    // double alone.
    paramParcel.writeString(this.category);
    paramParcel.writeDouble(getAmount());
  }
  
  public static final class BalanceSummaryCompanion
  {
    private BalanceSummaryCompanion() {}
    
    public BalanceSummaryCompanion(DefaultConstructorMarker paramMarker)
    {
      this();
    }
  }
}
