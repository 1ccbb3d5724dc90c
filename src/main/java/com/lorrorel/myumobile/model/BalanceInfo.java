/*
 * Holds one balance snapshot (balance items, subscribed plans, a header and a timestamp) and
 * passes it between Android components as a Parcelable. Most queries derive views from the item
 * list: items grouped by display category in a fixed display order, summaries summed per summary
 * category, base-data and data-pool subsets, and a usage percentage. The category grouping is
 * built lazily on the first getCategoryGroups call and stays cached until setComponents replaces
 * the items. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.lorrorel.myumobile.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrorel.library.CommonUtils;
import com.lorrorel.library.KParcelable;
import com.lorrorel.library.ParcelUtils;
import com.lorrorel.library.SessionInfo;
import com.lorrorel.myumobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BalanceInfo
  implements KParcelable
{
  private static final String baseDataCategory;
  public static final CategoryKeys categoryKeys;
  /**
   * Display order that getCategoryGroups fills on first build; setComponents clears it so a
   * rebuild does not append the keys a second time.
   */
  private ArrayList<String> categoryOrder;
  /**
   * Grouping cache, unordered by display order; an empty map means it has not been built yet.
   */
  private Map<String, ? extends List<BalanceInfoItem>> categoryGroups;
  private ArrayList<BalanceInfoItem> components;
  public static final Parcelable.Creator<BalanceInfo> CREATOR;
  private static final String dataAddonsCategory;
  private static final String dataAllDayName;
  private static final String dataOffPeakName;
  private static final String dataPoolCategory;
  private static final String dataServicesCategory;
  private static final String freebiesCategory;
  private BalanceHeader header;
  private static final String highSpeedInternetName;
  private static final String logTag;
  /**
   * The map getCategoryGroups returns, with keys inserted in categoryOrder order, which the
   * LinkedHashMap keeps on iteration.
   */
  private LinkedHashMap<String, List<BalanceInfoItem>> orderedCategoryGroups;
  private ArrayList<SubscribedPlan> subscribedPlans;
  private long timestamp;
  private static final String voiceSmsAddonsCategory;
  private static final String voiceSmsCategory;
  
  static
  {
    // Display-category keys compared exactly with BalanceInfoItem.getDisplayCategory(); base_data
    // and data_pool have no case in getCategoryLabelRes, so they map to the error string.
    baseDataCategory = "base_data";
    voiceSmsCategory = "voice_sms";
    voiceSmsAddonsCategory = "voice_sms_addons";
    dataAddonsCategory = "data_addons";
    dataServicesCategory = "data_services";
    freebiesCategory = "freebies";
    dataPoolCategory = "data_pool";
    // Component names matched exactly and case-sensitively by getUsagePercent; base-data items
    // with any other name do not count toward the percentage.
    highSpeedInternetName = "HIGH SPEED INTERNET";
    dataAllDayName = "DATA - ALL DAY";
    dataOffPeakName = "DATA - OFF PEAK";
    categoryKeys = new CategoryKeys(null);
    logTag = BalanceInfo.class.toString();
    // Rebuilds an instance through the private Parcel constructor, which reads fields in the order
    // writeToParcel wrote them.
    CREATOR = (Parcelable.Creator)new Parcelable.Creator()
    {
      @Override
      public BalanceInfo createFromParcel(Parcel paramAnonymousParcel)
      {
        return new BalanceInfo(paramAnonymousParcel, null);
      }
      
      @Override
      public BalanceInfo[] newArray(int paramAnonymousInt)
      {
        return new BalanceInfo[paramAnonymousInt];
      }
    };
  }
  
  public BalanceInfo()
  {
    // Mask 15 sets bits 1, 2, 4 and 8, so every argument takes its default: two empty lists, a
    // default header and timestamp 0.
    this(null, null, null, 0L, 15, null);
  }
  
  private BalanceInfo(Parcel paramParcel)
  {
    // Java evaluates these arguments left to right, which is what makes the reads follow
    // writeToParcel's order: item list, plan list, header, timestamp; reordering them would
    // misread the parcel.
    this(readList(paramParcel, BalanceInfoItem.CREATOR), readList(paramParcel, SubscribedPlan.CREATOR), readHeader(paramParcel), paramParcel.readLong());
  }
  
  public BalanceInfo(Parcel paramParcel, DefaultConstructorMarker paramMarker)
  {
    this(paramParcel);
  }
  
  public BalanceInfo(ArrayList<BalanceInfoItem> paramArrayList, ArrayList<SubscribedPlan> paramArrayList1, BalanceHeader paramBalanceHeader, long paramLong)
  {
    this.components = paramArrayList;
    this.subscribedPlans = paramArrayList1;
    this.header = paramBalanceHeader;
    this.timestamp = paramLong;
    // Caches start empty so the first getCategoryGroups call builds them from the components
    // passed here.
    this.categoryGroups = ((Map)new HashMap());
    this.orderedCategoryGroups = new LinkedHashMap();
    this.categoryOrder = new ArrayList();
  }
  
  // Default-arguments constructor: each set bit of paramInt selects the default for that argument.
  public BalanceInfo(ArrayList paramArrayList, ArrayList paramArrayList1, BalanceHeader paramBalanceHeader, long paramLong, int paramInt, DefaultConstructorMarker paramMarker)
  {
    this((paramInt & 1) != 0 ? new ArrayList() : paramArrayList, (paramInt & 2) != 0 ? new ArrayList() : paramArrayList1, (paramInt & 4) != 0 ? new BalanceHeader(null, null, 3, null) : paramBalanceHeader, (paramInt & 8) != 0 ? 0L : paramLong);
  }
  
  /**
   * Reads a typed list into a fresh ArrayList, so the result is never null even when the parcel
   * holds zero elements.
   */
  private static <T> ArrayList<T> readList(Parcel paramParcel, Parcelable.Creator<T> paramCreator)
  {
    ArrayList<T> localArrayList = new ArrayList<>();
    paramParcel.readTypedList(localArrayList, paramCreator);
    return localArrayList;
  }
  
  private static BalanceHeader readHeader(Parcel paramParcel)
  {
    BalanceHeader localBalanceHeader = ParcelUtils.readParcelable(paramParcel, BalanceHeader.CREATOR);
    // A null header from the parcel is replaced with a default header, so getHeader returns a
    // non-null value after unparcelling.
    return localBalanceHeader == null ? new BalanceHeader(null, null, 3, null) : localBalanceHeader;
  }
  
  public static final String accessBaseDataCategory()
  {
    return baseDataCategory;
  }
  
  public static final String accessDataPoolCategory()
  {
    return dataPoolCategory;
  }
  
  /**
   * Maps a display-category key to a string resource for its heading; any key without a case,
   * including null, yields R.string.error.
   */
  public final int getCategoryLabelRes(String paramString)
  {
    if (Intrinsics.areEqual((Object)paramString, (Object)voiceSmsCategory)) {
      return R.string.voice_amp_sms;
    }
    if (Intrinsics.areEqual((Object)paramString, (Object)voiceSmsAddonsCategory)) {
      return R.string.voice_amp_sms_addons;
    }
    if (Intrinsics.areEqual((Object)paramString, (Object)dataAddonsCategory)) {
      return R.string.data_addons;
    }
    if (Intrinsics.areEqual((Object)paramString, (Object)dataServicesCategory)) {
      return R.string.data_services;
    }
    if (Intrinsics.areEqual((Object)paramString, (Object)freebiesCategory)) {
      return R.string.freebies;
    }
    return R.string.error;
  }
  
  public final String formatTimestamp()
  {
    return CommonUtils.INSTANCE.formatDate(this.timestamp, SessionInfo.INSTANCE.getDateFormat());
  }
  
  /**
   * Searches this object's components followed by the given list and keeps only items whose
   * display category is data_pool, in that combined order. The receiver's lists are not changed;
   * duplicates present in both lists appear twice.
   */
  public final ArrayList<BalanceInfoItem> filterDataPoolItems(ArrayList<BalanceInfoItem> paramArrayList)
  {
    Iterable localIterable = (Iterable)kotlin.collections.CollectionsKt.plus((Collection)this.components, (Iterable)paramArrayList);
    Collection localCollection = (Collection)new ArrayList();
    Iterator localIterator = localIterable.iterator();
    while (localIterator.hasNext())
    {
      Object localObject = localIterator.next();
      if (Intrinsics.areEqual((Object)((BalanceInfoItem)localObject).getDisplayCategory(), (Object)dataPoolCategory)) {
        localCollection.add(localObject);
      }
    }
    // The cast holds because the collection was created as an ArrayList.
    return (ArrayList)localCollection;
  }
  
  public final void setTimestamp(long paramLong)
  {
    this.timestamp = paramLong;
  }
  
  public final void setHeader(BalanceHeader paramBalanceHeader)
  {
    this.header = paramBalanceHeader;
  }
  
  /**
   * Replacing the items invalidates both grouping caches and the order list, so the next
   * getCategoryGroups call regroups the new items.
   */
  public final void setComponents(ArrayList<BalanceInfoItem> paramArrayList)
  {
    this.components = paramArrayList;
    this.categoryGroups = ((Map)new HashMap());
    this.orderedCategoryGroups = new LinkedHashMap();
    this.categoryOrder.clear();
  }
  
  public final void setSubscribedPlans(ArrayList<SubscribedPlan> paramArrayList)
  {
    this.subscribedPlans = paramArrayList;
  }
  
  /**
   * Builds one summary per summary category. Items with an empty summary category are dropped, the
   * rest are grouped by category in first-seen order, and each group is folded into one
   * BalanceSummary whose balance is the running BalanceAmount.plus of the group. Example: items
   * with summary categories DATA, SMS, DATA give two summaries, DATA first, whose balance is the
   * first DATA balance plus the second, then SMS.
   */
  public final ArrayList<BalanceSummary> getBalanceSummaries()
  {
    Object localObject2 = (Iterable)this.components;
    Object localObject3 = (Collection)new ArrayList();
    Object localObject1;
    Iterator localIterator = ((Iterable)localObject2).iterator();
    while (localIterator.hasNext())
    {
      localObject1 = localIterator.next();
      if (!(((CharSequence)((BalanceInfoItem)localObject1).getSummaryCategory().getCategory()).length() == 0)) {
        ((Collection)localObject3).add(localObject1);
      }
    }
    localObject1 = (List)localObject3;
    localObject1 = (Iterable)localObject1;
    int i = kotlin.collections.CollectionsKt.collectionSizeOrDefault((Iterable)localObject1, 10);
    localObject3 = (Collection)new ArrayList(i);
    localIterator = ((Iterable)localObject1).iterator();
    while (localIterator.hasNext()) {
      ((Collection)localObject3).add(((BalanceInfoItem)localIterator.next()).getSummaryCategory());
    }
    localObject3 = (Collection)(List)localObject3;
    localObject1 = (Iterable)new ArrayList((Collection)localObject3);
    // A LinkedHashMap keeps categories in the order they first appear, which fixes the order of
    // the returned list.
    localObject2 = (Map)new LinkedHashMap();
    localIterator = ((Iterable)localObject1).iterator();
    while (localIterator.hasNext())
    {
      localObject1 = localIterator.next();
      localObject3 = ((BalanceSummary)localObject1).getCategory();
      List localList = (List)((Map)localObject2).get(localObject3);
      Object localObject4 = localList;
      if (localList == null)
      {
        localList = new ArrayList();
        ((Map)localObject2).put(localObject3, localList);
        localObject4 = localList;
      }
      ((List)localObject4).add(localObject1);
    }
    localObject2 = (Iterable)((Map)localObject2).values();
    i = kotlin.collections.CollectionsKt.collectionSizeOrDefault((Iterable)localObject2, 10);
    localObject1 = (Collection)new ArrayList(i);
    localObject2 = ((Iterable)localObject2).iterator();
    while (((Iterator)localObject2).hasNext())
    {
      localObject3 = ((Iterable)((Iterator)localObject2).next()).iterator();
      // Every group gets at least one element when it is created, so this branch does not run for
      // lists built above.
      if (!((Iterator)localObject3).hasNext()) {
        throw new UnsupportedOperationException("Empty collection can't be reduced.");
      }
      Object localObject5 = ((Iterator)localObject3).next();
      while (((Iterator)localObject3).hasNext())
      {
        BalanceSummary localBalanceSummary = (BalanceSummary)((Iterator)localObject3).next();
        // Each fold step makes a new BalanceSummary rather than changing the one in the list; the
        // category is the same for every member of the group.
        localObject5 = new BalanceSummary(localBalanceSummary.getCategory(), ((BalanceSummary)localObject5).getBalance().plus(localBalanceSummary.getBalance()));
      }
      ((Collection)localObject1).add((BalanceSummary)localObject5);
    }
    localObject1 = (List)((Collection)localObject1);
    localObject1 = (Collection)localObject1;
    localObject2 = new ArrayList((Collection)localObject1);
    return (ArrayList<BalanceSummary>)localObject2;
  }
  
  /**
   * Returns the items whose display category is base_data, in component order; an empty list when
   * none match.
   */
  public final ArrayList<BalanceInfoItem> getBaseDataItems()
  {
    Object localObject1 = (Iterable)this.components;
    Object localObject2 = (Collection)new ArrayList();
    Iterator localIterator = ((Iterable)localObject1).iterator();
    while (localIterator.hasNext())
    {
      localObject1 = localIterator.next();
      if (Intrinsics.areEqual((Object)((BalanceInfoItem)localObject1).getDisplayCategory(), (Object)baseDataCategory)) {
        ((Collection)localObject2).add(localObject1);
      }
    }
    return (ArrayList)localObject2;
  }
  
  /**
   * Sums usage and quota over base-data items named HIGH SPEED INTERNET, DATA - ALL DAY or DATA -
   * OFF PEAK and returns usage/quota as a whole percentage. Example: usages 2 and 3 against quotas
   * 10 and 10 give 5 / 20 * 100 = 25.
   */
  public final int getUsagePercent()
  {
    Object localObject1 = new ArrayList();
    Object localObject2 = new ArrayList();
    Object localObject3 = (Iterable)getBaseDataItems();
    Object localObject4 = (Collection)new ArrayList();
    localObject3 = ((Iterable)localObject3).iterator();
    Object localObject5;
    Object localObject6;
    while (((Iterator)localObject3).hasNext())
    {
      localObject5 = ((Iterator)localObject3).next();
      localObject6 = (BalanceInfoItem)localObject5;
      if ((Intrinsics.areEqual((Object)((BalanceInfoItem)localObject6).getComponentName(), (Object)highSpeedInternetName)) || (Intrinsics.areEqual((Object)((BalanceInfoItem)localObject6).getComponentName(), (Object)dataAllDayName)) || (Intrinsics.areEqual((Object)((BalanceInfoItem)localObject6).getComponentName(), (Object)dataOffPeakName))) {
        ((Collection)localObject4).add(localObject5);
      }
    }
    localObject4 = ((Iterable)localObject4).iterator();
    while (((Iterator)localObject4).hasNext())
    {
      localObject5 = (BalanceInfoItem)((Iterator)localObject4).next();
      ((ArrayList)localObject1).add(Double.valueOf(((BalanceInfoItem)localObject5).getUsage()));
      ((ArrayList)localObject2).add(Double.valueOf(((BalanceInfoItem)localObject5).getQuota()));
    }
    localObject3 = (Iterable)localObject1;
    localObject4 = (Iterable)localObject2;
    localObject1 = kotlin.collections.CollectionsKt.sumOfDouble((Iterable)localObject3);
    localObject2 = kotlin.collections.CollectionsKt.sumOfDouble((Iterable)localObject4);
    // The int cast truncates toward zero, so 33.9 becomes 33. If no items match, both sums are 0
    // and 0/0 is NaN, which casts to 0; a positive usage against zero quota is infinity, which
    // casts to Integer.MAX_VALUE.
    return (int)(((Number)localObject1).doubleValue() / ((Number)localObject2).doubleValue() * 100.0D);
  }
  
  @Override
  public int describeContents()
  {
    return KParcelable.DefaultImpls.describeContents(this);
  }
  
  /**
   * Compares the four stored fields only; the grouping caches and categoryOrder take no part,
   * matching hashCode.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if (this != paramObject)
    {
      if ((paramObject instanceof BalanceInfo))
      {
        paramObject = (BalanceInfo)paramObject;
        if (Intrinsics.areEqual(this.components, ((BalanceInfo)paramObject).components))
        {
          if (Intrinsics.areEqual(this.subscribedPlans, ((BalanceInfo)paramObject).subscribedPlans))
          {
            if (Intrinsics.areEqual(this.header, ((BalanceInfo)paramObject).header))
            {
              if (this.timestamp == ((BalanceInfo)paramObject).timestamp) {
                return true;
              }
              return false;
            }
            return false;
          }
          return false;
        }
        return false;
      }
      return false;
    }
    return true;
  }
  
  /**
   * True as soon as any component reports isBooster; false for an empty list.
   */
  public final boolean hasBooster()
  {
    Iterable localIterable = (Iterable)this.components;
    boolean bool2 = localIterable instanceof Collection;
    boolean bool1 = false;
    if ((bool2) && (((Collection)localIterable).isEmpty())) {
      return false;
    }
    Iterator localIterator = localIterable.iterator();
    while (localIterator.hasNext())
    {
      if (((BalanceInfoItem)localIterator.next()).isBooster())
      {
        bool1 = true;
        break;
      }
    }
    return bool1;
  }
  
  /**
   * Same search as hasBooster, using isOffPeak.
   */
  public final boolean hasOffPeak()
  {
    Iterable localIterable = (Iterable)this.components;
    boolean bool2 = localIterable instanceof Collection;
    boolean bool1 = false;
    if ((bool2) && (((Collection)localIterable).isEmpty())) {
      return false;
    }
    Iterator localIterator = localIterable.iterator();
    while (localIterator.hasNext())
    {
      if (((BalanceInfoItem)localIterator.next()).isOffPeak())
      {
        bool1 = true;
        break;
      }
    }
    return bool1;
  }
  
  public final ArrayList<SubscribedPlan> getSubscribedPlans()
  {
    return this.subscribedPlans;
  }
  
  /**
   * Groups components by display category and returns them in the fixed display order. The
   * grouping runs only while categoryGroups is empty; later calls return the cached ordered map
   * until setComponents resets it.
   */
  public final Map<String, List<BalanceInfoItem>> getCategoryGroups()
  {
    // With no components the grouping yields an empty map, so this branch runs again on the next
    // call.
    if (this.categoryGroups.isEmpty())
    {
      Object localObject5 = (Iterable)this.components;
      Object localObject6 = (Map)new LinkedHashMap();
      Object localObject2 = ((Iterable)localObject5).iterator();
      while (((Iterator)localObject2).hasNext())
      {
        Object localObject3 = ((Iterator)localObject2).next();
        Object localObject4 = ((BalanceInfoItem)localObject3).getDisplayCategory();
        List localList = (List)((Map)localObject6).get(localObject4);
        localObject5 = localList;
        if (localList == null)
        {
          localObject5 = new ArrayList();
          ((Map)localObject6).put(localObject4, localObject5);
        }
        ((List)localObject5).add(localObject3);
      }
      this.categoryGroups = ((Map)localObject6);
      // Display order of the categories.
      this.categoryOrder.add(baseDataCategory);
      this.categoryOrder.add(dataAddonsCategory);
      this.categoryOrder.add(dataServicesCategory);
      this.categoryOrder.add(voiceSmsAddonsCategory);
      this.categoryOrder.add(voiceSmsCategory);
      this.categoryOrder.add(freebiesCategory);
      this.categoryOrder.add(dataPoolCategory);
      // For each key in display order, copies the matching group; display categories not in
      // categoryOrder are left out of the returned map, and keys with no items are skipped.
      localObject6 = ((Iterable)this.categoryOrder).iterator();
      while (((Iterator)localObject6).hasNext())
      {
        localObject2 = ((Iterator)localObject6).next();
        localObject5 = ((Iterable)this.categoryGroups.entrySet()).iterator();
        while (((Iterator)localObject5).hasNext())
        {
          Map.Entry localEntry = (Map.Entry)((Iterator)localObject5).next();
          if (Intrinsics.areEqual((String)localEntry.getKey(), localObject2)) {
            ((Map)this.orderedCategoryGroups).put(localEntry.getKey(), localEntry.getValue());
          }
        }
      }
    }
    return (Map)this.orderedCategoryGroups;
  }
  
  public final BalanceHeader getHeader()
  {
    return this.header;
  }
  
  @Override
  public int hashCode()
  {
    Object localObject = this.components;
    int i2 = 0;
    int i;
    if (localObject != null) {
      i = localObject.hashCode();
    } else {
      i = 0;
    }
    // Standard 31-multiplier hash over the same four fields equals compares, with null fields
    // counting as 0.
    i *= 31;
    localObject = this.subscribedPlans;
    int j;
    if (localObject != null) {
      j = localObject.hashCode();
    } else {
      j = 0;
    }
    i = (i + j) * 31;
    localObject = this.header;
    if (localObject != null) {
      i2 = localObject.hashCode();
    }
    i2 = (i + i2) * 31;
    long l = this.timestamp;
    // Folds the 64-bit timestamp into 32 bits by XOR-ing its high half into its low half, as
    // Long.hashCode does.
    return i2 + (int)(l ^ l >>> 32);
  }
  
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("BalanceInfo(components=");
    localStringBuilder.append(this.components);
    localStringBuilder.append(", subscribedPlan=");
    localStringBuilder.append(this.subscribedPlans);
    localStringBuilder.append(", header=");
    localStringBuilder.append(this.header);
    localStringBuilder.append(", timestamp=");
    localStringBuilder.append(this.timestamp);
    localStringBuilder.append(")");
    return localStringBuilder.toString();
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Write order must match the Parcel constructor: items, plans, header, timestamp.
    paramParcel.writeTypedList((List)this.components);
    paramParcel.writeTypedList((List)this.subscribedPlans);
    ParcelUtils.writeParcelable(paramParcel, (Parcelable)this.header, paramInt);
    paramParcel.writeLong(this.timestamp);
  }
  
  /**
   * Exposes the base_data and data_pool keys through the static categoryKeys instance while the
   * fields themselves stay private.
   */
  public static final class CategoryKeys
  {
    private CategoryKeys() {}
    
    public CategoryKeys(DefaultConstructorMarker paramMarker)
    {
      this();
    }
    
    public final String getBaseDataCategory()
    {
      return BalanceInfo.accessBaseDataCategory();
    }
    
    public final String getDataPoolCategory()
    {
      return BalanceInfo.accessDataPoolCategory();
    }
  }
}
